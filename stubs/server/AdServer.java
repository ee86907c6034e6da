// Stand-in for the ad server that unnamed.AdLoader talks to (ad reply, ad page, GIF banner, hit and click reports).
package server;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class AdServer {

    static final String BASE = "http://ads.example/proceso/";
    /** The scene kinds the banner may show on, three digits (header chars 10-12). */
    public static String kinds = "136";
    /** The hit and click reports received, each as its parameters, oldest first. */
    public static final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
    private static int served;

    static void register() {
        DataServer.route("ads.example", "/proceso/ad_proceso.php", (uri, body, headers) -> reply());
        DataServer.route("ads.example", "/proceso/ad_page.php", (uri, body, headers) -> page(uri.getQuery(), headers));
        DataServer.route("ads.example", "/proceso/banner.gif", (uri, body, headers) -> banner(uri.getQuery(), headers));
        DataServer.route("ads.example", "/proceso/ad_control_hit.php", (uri, body, headers) -> report(new String(body, DataServer.TEXT)));
    }

    /**
     * Provider 1 (an HTML page), fast refresh every 30 s for 3 refreshes, then every 120 s; the
     * allowed scene kinds; hit reports on, click reports on; then the page address.
     */
    static synchronized byte[] reply() {
        served++;
        String header = "1" + "030" + "120" + "003" + kinds + "1" + "1";
        return (header + "url=\"" + BASE + "ad_page.php?ad=" + served + "\"").getBytes(DataServer.TEXT);
    }

    /** The ad page: the click address (with &amp;) and the image address, as HtmlLinkRenderer reads them. */
    static byte[] page(String query, com.sun.net.httpserver.Headers headers) {
        headers.set("Content-Type", "text/html");
        return ("<html><body><a href=\"" + BASE + "ad_click.php?" + query + "&amp;from=banner\"><img src=\"" + BASE
                + "banner.gif?" + query + "\" width=\"200\" height=\"36\"></a></body></html>").getBytes(DataServer.TEXT);
    }

    /** A 200x36 GIF of two frames, drawn now: two colour bands that swap places. */
    static byte[] banner(String query, com.sun.net.httpserver.Headers headers) throws IOException {
        headers.set("Content-Type", "image/gif");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ImageOutputStream stream = ImageIO.createImageOutputStream(out);
        writer.setOutput(stream);
        writer.prepareWriteSequence(null);
        Color[] colours = {new Color(0xCC2200), new Color(0x0044AA)};
        for (int f = 0; f < 2; f++) {
            BufferedImage img = new BufferedImage(200, 36, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(colours[f]);
            g.fillRect(0, 0, 100, 36);
            g.setColor(colours[1 - f]);
            g.fillRect(100, 0, 100, 36);
            g.setColor(Color.WHITE);
            g.drawRect(0, 0, 199, 35);
            g.dispose();
            writer.writeToSequence(new IIOImage(img, null, null), null);
        }
        writer.endWriteSequence();
        stream.close();
        return out.toByteArray();
    }

    /** A hit (click=0) or click (click=1) report: logged and kept. */
    static byte[] report(String body) {
        Map<String, String> report = new LinkedHashMap<String, String>();
        for (String p : body.split("&")) {
            if (p.indexOf('=') > 0) {
                report.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
            }
        }
        synchronized (reports) {
            reports.add(report);
        }
        System.out.println("  ad " + ("1".equals(report.get("click")) ? "click" : "hit") + ": err=" + report.get("err")
                + " screen=" + report.get("screen") + " id_provider=" + report.get("id_provider") + " url=" + report.get("url"));
        return "OK".getBytes(DataServer.TEXT);
    }
}
