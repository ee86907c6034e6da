/*
 * Stand-in for the program's data server (the real one cannot be had), and the one local server
 * for the other HTTP stand-ins. The emulator's JVM sends every request through it as its proxy
 * (-Dhttp.proxyHost/-Dhttp.proxyPort), so a request line holds the absolute URL: requests are
 * dispatched on host and path (route), anything else gets 404. The data server builds each object a
 * request asks for from the plain-text data set in stubs/data/ (read again for every request) in the
 * byte layouts the program's readers expect. It answers as for an unpaid user: access status 0, the
 * premium flag clear and the trial flag set in 16/1, and it refuses every access code, as the
 * licence check it stands in for; nothing in the data set changes that.
 * Start: java server.DataServer [port, default 8765] [data folder, default stubs/data]; listens on
 * 127.0.0.1 only. In a test: DataServer.start(port) ... DataServer.stop().
 *
 * Wire format of POST http://data.example/proceso/data_proceso.php (unnamed.UpdateDialog):
 * request body, not URL-encoded: &v=&u=(setting 1)&i=(edition)&it=&pais=(country)&modelo=&VC=&VI=
 *   &ts=(time stamp)&code=(access code)&st=(setting 5)&screen=&ctx= then &t=type,..&id=id,.. (the
 *   requests; none = general update), then for a general update "&cc=" u2 and sections of the cached
 *   volatile objects, [u1 type][u2 byte count][i2 id]* (parsed to the end; the u2 is not trusted).
 * reply (Content-Length set): u1 result (0 = ok, else the message id shown when the text is empty),
 *   u1 flags (bit0 reset keeping the country, bit1 full reset, bit2 finished, bit3 store the time stamp),
 *   u2 text length + text (ISO-8859-1), u8 time stamp, u1 user id length + user id (setting 1),
 *   u2 object count, then per object: u1 type, i2 id, u1 flags (bit0 volatile, bit1 gzip, bit2 delete),
 *   u4 length, the object's bytes.
 */
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;

public class DataServer {

    /** A stand-in answering one host and path; a null reply gives 404. It may set reply headers. */
    public interface Handler {
        byte[] handle(URI uri, byte[] body, Headers replyHeaders) throws Exception;
    }

    static final Charset TEXT = Charset.forName("ISO-8859-1");
    static final List<Integer> VOLATILE = Arrays.asList(3, 5, 7, 8, 9, 13, 15, 20, 21, 22);
    private static final Map<String, Handler> routes = new HashMap<String, Handler>();
    private static HttpServer server;
    private static File dataDir = new File("stubs/data");

    public static void main(String[] args) throws IOException {
        if (args.length > 1) {
            dataDir = new File(args[1]);
        }
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stand-in servers on 127.0.0.1:" + server.getAddress().getPort() + ", data in " + dataDir);
    }

    public static synchronized void start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        route("data.example", "/proceso/data_proceso.php", (uri, body, headers) -> new DataServer(body).reply());
        AdServer.register();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", DataServer::serve);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
        }
        server = null;
    }

    public static void route(String host, String path, Handler handler) {
        routes.put(host + path, handler);
    }

    private static void serve(HttpExchange x) throws IOException {
        URI uri = x.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
        Handler handler = routes.get(host + uri.getPath());
        byte[] reply = null;
        int status = 200;
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = x.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            reply = handler == null ? null : handler.handle(uri, body.toByteArray(), x.getResponseHeaders());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
        }
        if (reply == null) {
            status = status == 200 ? 404 : status;
            reply = new byte[0];
        }
        System.out.println(x.getRequestMethod() + " " + host + uri.getPath() + " -> " + status + ", " + reply.length + " bytes");
        x.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        OutputStream out = x.getResponseBody();
        out.write(reply);
        out.close();
    }

    /** Big-endian writer of the object layouts; f writes a text padded with spaces to its width. */
    static final class Out extends ByteArrayOutputStream {
        Out b(long v) { write((int) v); return this; }
        Out s(long v) { return b(v >> 8).b(v); }
        Out i(long v) { return s(v >> 16).s(v); }
        Out t(String s) { byte[] x = s.getBytes(TEXT); write(x, 0, x.length); return this; }
        Out f(String s, int width) { return t(String.format("%-" + width + "." + width + "s", s)); }
    }

    /** A match of fixtures.txt, with its state at the current minute. */
    final class Match {
        final int comp, round, group, id, home, away, minute, state;
        final long kick, elapsed;
        final boolean live;
        final String[] events;

        Match(String[] r) {
            comp = num(r[0]); round = num(r[1]); group = num(r[2]); id = num(r[3]); home = num(r[5]); away = num(r[6]);
            events = r[7].length() > 0 ? r[7].split(",") : new String[0];
            live = r[4].startsWith("L");
            String[] day = r[4].split(" ");
            kick = live ? now - Math.floorMod(now + num(r[4].substring(2)), 120L) + (r[4].charAt(1) == '>' ? 120 : 0)
                    : LocalDate.now().plusDays(num(day[0])).atTime(LocalTime.parse(day[1])).atZone(ZoneId.systemDefault()).toEpochSecond() / 60;
            elapsed = now - kick;
            // 45 minutes, 15 of half time, 45 minutes: states 1, 2, 3, then 5 finished; 0 before.
            state = elapsed < 0 ? 0 : elapsed < 45 ? 1 : elapsed < 60 ? 2 : elapsed < 105 ? 3 : 5;
            minute = (int) (state == 0 ? -1 : state < 3 ? Math.min(elapsed, 45) : Math.min(elapsed - 15, 90));
        }

        /** Goals of one side so far, or of one line-up line of that side when line >= 0. */
        int goals(boolean homeSide, int line) {
            int n = 0;
            for (String e : events) {
                n += e.charAt(0) == 'g' && minute(e) <= minute && e.endsWith("h") == homeSide && (line < 0 || player(e) == line) ? 1 : 0;
            }
            return n;
        }
    }

    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<String, List<String[]>> files = new HashMap<String, List<String[]>>();
    private final Map<String, Object[]> objects = new LinkedHashMap<String, Object[]>();
    private final List<int[]> cached = new ArrayList<int[]>();
    private final long now = System.currentTimeMillis() / 60000;
    private String[] edition;
    private int language;

    DataServer(byte[] body) throws IOException {
        String text = new String(body, TEXT);
        int cc = text.indexOf("&cc=");
        for (String p : (cc < 0 ? text : text.substring(0, cc)).split("&")) {
            if (p.indexOf('=') > 0) {
                params.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1).trim());
            }
        }
        for (int p = cc + 6; cc >= 0 && p + 3 <= body.length; ) {
            int type = body[p], end = p + 3 + ((body[p + 1] & 255) << 8 | body[p + 2] & 255);
            for (p += 3; p + 1 < end && p + 1 < body.length; p += 2) {
                cached.add(new int[] {type, (short) ((body[p] & 255) << 8 | body[p + 1] & 255)});
            }
        }
        List<String[]> editions = rows("editions.txt");
        edition = editions.get(0);
        for (int i = 0; i < editions.size(); i++) {
            if (editions.get(i)[0].equals(param("i"))) {
                edition = editions.get(language = i);
            }
        }
    }

    String param(String name) {
        return params.containsKey(name) ? params.get(name) : "";
    }

    static int num(String s) {
        return Integer.parseInt(s.replace("+", ""));
    }

    /** The rows of a data file, split on '|'; blank lines and lines starting with '#' are left out. */
    List<String[]> rows(String name) throws IOException {
        if (!files.containsKey(name)) {
            List<String[]> rows = new ArrayList<String[]>();
            for (String line : Files.readAllLines(new File(dataDir, name).toPath(), TEXT)) {
                if (line.trim().length() > 0 && !line.startsWith("#")) {
                    rows.add(line.trim().split("\\s*\\|\\s*", -1));
                }
            }
            files.put(name, rows);
        }
        return files.get(name);
    }

    /** The rows whose first cells are the given key. */
    List<String[]> where(String name, Object... key) throws IOException {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] r : rows(name)) {
            boolean match = true;
            for (int i = 0; i < key.length; i++) {
                match &= r[i].equals(String.valueOf(key[i]));
            }
            if (match) {
                found.add(r);
            }
        }
        return found;
    }

    /** A cell of the first row with the key, "" when there is none. */
    String cell(int column, String name, Object... key) throws IOException {
        List<String[]> found = where(name, key);
        return found.isEmpty() ? "" : found.get(0)[column];
    }

    /** The text of the edition's language from "English~Spanish~...", else the first one. */
    String tr(String s) {
        String[] parts = s.split("~");
        return parts[Math.min(language, parts.length - 1)];
    }

    byte[] reply() throws IOException {
        int result = 0;
        boolean general = param("t").length() == 0, first = param("pais").matches("0?");
        try {
            if (general) {
                for (int t : first ? new int[] {17, 14, 16, 18, 19, 7} : new int[] {1, 2, 10, 16, 19, 14}) {
                    add(t, t == 14 || t == 7 ? 0 : 1);
                }
                for (int[] c : cached) {
                    if (!add(c[0], c[1])) {
                        objects.put(c[0] + "/" + c[1], new Object[] {c[0], c[1], 4, new byte[0]});
                    }
                }
            } else {
                String[] types = param("t").split(","), ids = param("id").split(",");
                for (int i = 0; i < types.length && result == 0; i++) {
                    result = add(num(types[i]), num(ids[i])) ? 0 : 9;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 90;
        }
        if (result != 0) {
            objects.clear();
        }
        // Every access code is refused: the reply says so and 16/1 keeps access status 0.
        String text = result == 0 && param("code").length() > 0 ? cell(1, "messages_" + edition[2] + ".txt", "code") : "";
        String user = param("u").length() > 0 || !general ? "" : "U" + Long.toString(Math.abs((param("VC") + param("modelo") + now).hashCode()), 36);
        Out o = new Out();
        o.b(result).b(result == 0 && general && !first ? 8 : 0).s(text.length()).t(text);
        o.i(System.currentTimeMillis() >> 32).i(System.currentTimeMillis()).b(user.length()).t(user).s(objects.size());
        for (Object[] obj : objects.values()) {
            byte[] data = (byte[]) obj[3];
            o.b((Integer) obj[0]).s((Integer) obj[1]).b((Integer) obj[2]).i(data.length).write(data, 0, data.length);
        }
        System.out.println("  pais=" + param("pais") + " i=" + param("i") + " code=" + param("code") + " t=" + param("t") + " id=" + param("id")
                + " cached=" + cached.size() + " -> result " + result + ", objects " + objects.keySet());
        return o.toByteArray();
    }

    /** Adds an object and the ones its reader needs with it; false when the data set has no such object. */
    boolean add(int type, int id) throws IOException {
        if (objects.containsKey(type + "/" + id)) {
            return true;
        }
        if (type == 8 && id == 0) {
            for (Match m : matches(0)) {
                add(8, m.id);
            }
            return true;
        }
        byte[] data = build(type, id);
        if (data == null) {
            return false;
        }
        boolean gzip = type == 19 || type == 7;
        // 4/x and 6/x stay non-volatile for the calendar, and so does the help page 7/0.
        objects.put(type + "/" + id, new Object[] {type, id, (VOLATILE.contains(type) && !(type == 7 && id == 0) ? 1 : 0) | (gzip ? 2 : 0), gzip ? gzip(data) : data});
        if (type == 14 && id == 0) {
            byte[] config = build(16, 1);
            for (int at : new int[] {10, 12, 14, 16, 18, 30, 34, 36, 38, 40, 42, 67}) {
                add(14, (short) ((config[at] & 255) << 8 | config[at + 1] & 255));
            }
        } else if (type == 19 && !param("pais").matches("0?")) {
            // The menus are in the edition's language too: a new message table brings them along.
            add(1, 1);
            add(2, 1);
            add(10, 1);
        } else if (type == 6) {
            add(20, id);
        } else if (type == 3 || type == 22) {
            for (String[] r : where("articles.txt", type, id)) {
                add(13, num(r[3]));
            }
        } else if (type == 7 || type == 9) {
            Matcher m = Pattern.compile("(?i)<ID>(\\d+),(\\d+)</ID>|<CODE>(\\d+)</CODE>").matcher(new String(data, TEXT));
            while (m.find()) {
                add(m.group(1) != null ? num(m.group(1)) : 12, num(m.group(1) != null ? m.group(2) : m.group(3)));
            }
        }
        return true;
    }

    /** One object in its reader's layout, or null when the data set has none of that type and id. */
    byte[] build(int type, int id) throws IOException {
        Out o = new Out();
        switch (type) {
            case 1: case 2:
                for (String[] r : rows("menu.txt")) {
                    if (r[6].equals("*") || Arrays.asList(r[6].split(",")).contains(param("pais"))) {
                        if (type == 2) {
                            o.s(num(r[0])).f(tr(r[1]), 20).s(num(r[2])).b(r[3].equals("-") ? 0 : r[3].charAt(0)).s(num(r[4]))
                                    .b(num(r[5])).i(r[7].length() > 0 ? now + num(r[7]) * 1440L : 0);
                        } else if (num(r[2]) == 0) {
                            o.s(num(r[0]));
                        }
                    }
                }
                return id == 1 ? o.toByteArray() : null;
            case 3: case 22:
                for (String[] r : where("articles.txt", type, id)) {
                    o.f(tr(r[4]), 50).s(num(r[3])).b(0).s(num(r[2]));
                }
                break;
            case 4:
                List<Integer> teams = new ArrayList<Integer>();
                for (Match m : matches(id)) {
                    teams.addAll(Arrays.asList(m.home, m.away));
                }
                for (String[] r : rows("teams.txt")) {
                    if (teams.contains(num(r[0]))) {
                        o.s(num(r[0])).f(r[1], 3).f(r[2], 15).s(where("squads.txt", r[0]).isEmpty() ? 0 : num(r[0])).s(num(r[4]));
                    }
                }
                break;
            case 5: case 20:
                TreeMap<Integer, String> names = new TreeMap<Integer, String>();
                for (Match m : matches(id)) {
                    int key = type == 5 ? m.round : m.group;
                    for (String[] r : where("rounds.txt", m.comp, type == 5 ? "R" : "G", key)) {
                        names.put(key, tr(r[3]));
                    }
                }
                for (Map.Entry<Integer, String> e : names.entrySet()) {
                    o.b(e.getKey()).f(e.getValue(), 15);
                }
                break;
            case 6:
                for (Match m : matches(id)) {
                    boolean on = m.state > 0;
                    o.b(m.comp).b(m.round).s(m.id).i(m.kick).s(m.home).s(m.away).b(on ? m.goals(true, -1) : 99).b(99)
                            .b(on ? m.goals(false, -1) : 99).b(99).b((on ? markers(m.elapsed) << 4 : 0) + m.state).b(m.group);
                }
                break;
            case 7:
                return page(id);
            case 8:
                return matchDetail(id);
            case 9:
                return standings(id);
            case 10:
                for (String[] r : rows("competitions.txt")) {
                    o.b(num(r[0])).f(tr(r[1]), 25);
                }
                return id == 1 ? o.toByteArray() : null;
            case 12:
                for (String[] r : where("specs.txt", id)) {
                    o.f(tr(r[1]), 10).b(num(r[2])).b(num(r[3])).b(0);
                }
                break;
            case 13: case 14: case 15:
                return image(type, id);
            case 16:
                byte[] config = new byte[70];
                for (String[] r : rows("config.txt")) {
                    for (int i = num(r[1]) - 1, v = num(r[2]); i >= 0; i--, v >>= 8) {
                        config[num(r[0]) + i] = (byte) v;
                    }
                }
                // An unpaid user: access status 0, not premium, trial on, whatever config.txt says.
                config[2] = config[3] = config[48] = 0;
                config[66] = 1;
                return id == 1 ? config : null;
            case 17:
                for (String[] r : rows("countries.txt")) {
                    o.b(num(r[0])).f(tr(r[1]), 20).b(num(r[2])).b(0);
                }
                return id == 1 ? o.toByteArray() : null;
            case 18:
                o.b(num(rows("editions.txt").get(0)[0]));
                for (String[] r : rows("editions.txt")) {
                    o.b(num(r[0])).f(r[1], 20);
                }
                return id == 1 ? o.toByteArray() : null;
            case 19:
                TreeMap<Integer, String> texts = new TreeMap<Integer, String>();
                for (String[] r : rows("messages_" + edition[2] + ".txt")) {
                    if (r[0].matches("\\d+")) {
                        texts.put(num(r[0]), r[1]);
                    }
                }
                for (int i = 0; i <= texts.lastKey(); i++) {
                    o.t(texts.containsKey(i) ? texts.get(i) : "").b('^');
                }
                return id == 1 ? o.toByteArray() : null;
            case 21:
                List<String[]> players = where("squads.txt", id);
                for (int i = 0; i < players.size(); i++) {
                    String[] p = players.get(i);
                    int[] stats = stats(id, i, num(p[3]) == 5);
                    o.t(p[1]).b((num(p[4]) == 1 ? 0 : 16) + num(p[3])).s(playerPage(id, i)).b(stats[0]).b(stats[1]).b(';');
                }
                break;
        }
        return o.size() > 0 ? o.toByteArray() : null;
    }

    /** The matches of a competition; 0 gives the live ones, -1 all. */
    List<Match> matches(int comp) throws IOException {
        List<Match> list = new ArrayList<Match>();
        for (String[] r : rows("fixtures.txt")) {
            if (comp == -1 || (comp == 0 ? r[4].startsWith("L") : num(r[0]) == comp)) {
                list.add(new Match(r));
            }
        }
        return list;
    }

    /** Markers under the scoreboard, one more each 15 minutes up to 8; as the scoreboard skips slot 6, counts from 6 move up one. */
    static int markers(long elapsed) {
        int n = (int) Math.min(elapsed / 15 + 1, 8);
        return n < 6 ? n : n + 1;
    }

    /** Page ids of players: 0x2000 + team * 256 + line + 1, so no byte is ';' or '|' (teams up to 26). */
    static int playerPage(int team, int line) {
        return 0x2000 + team * 256 + line + 1;
    }

    static int minute(String event) {
        return num(event.substring(1, event.length() - 1));
    }

    /** The line-up line of the player of an event: an outfield starter picked by the minute. */
    static int player(String event) {
        return 1 + minute(event) % 10;
    }

    /** Matches played (starters and the coach) and goals so far of a squad line. */
    int[] stats(int team, int line, boolean coach) throws IOException {
        int[] stats = new int[2];
        for (Match m : matches(-1)) {
            if (m.state > 0 && (m.home == team || m.away == team)) {
                stats[0] += line < 11 || coach ? 1 : 0;
                stats[1] += m.goals(m.home == team, line);
            }
        }
        return stats;
    }

    /** 8/id: home|away|home line-up|away line-up|notes|event log, as MatchScreen splits it. */
    byte[] matchDetail(int id) throws IOException {
        Match m = null;
        for (Match x : matches(-1)) {
            m = x.id == id ? x : m;
        }
        if (m == null) {
            return null;
        }
        Out o = new Out();
        o.t(cell(2, "teams.txt", m.home)).b('|').t(cell(2, "teams.txt", m.away)).b('|');
        for (int team : new int[] {m.home, m.away}) {
            List<String[]> players = where("squads.txt", team);
            for (int i = 0; i < players.size(); i++) {
                String[] p = players.get(i);
                o.t(num(p[3]) == 5 ? p[1] : p[2] + " " + p[1]).b(m.goals(team == m.home, i)).s(playerPage(team, i)).b(';');
            }
            o.b('|');
        }
        String group = tr(cell(3, "rounds.txt", m.comp, "G", m.group));
        o.t(tr(cell(3, "rounds.txt", m.comp, "R", m.round)) + (group.length() > 0 ? "<BR>" + group : "")).b('|');
        List<int[]> log = new ArrayList<int[]>();
        if (m.state > 0) {
            log.add(new int[] {0, 0, 0, 0});
            log.add(new int[] {18, 0, 0, 0});
        }
        for (String e : m.events) {
            if (minute(e) <= m.minute) {
                log.add(new int[] {e.charAt(0) == 'g' ? 14 : 9, minute(e), e.endsWith("h") ? player(e) + 1 : 0, e.endsWith("h") ? 0 : player(e) + 1});
            }
        }
        for (int[] phase : new int[][] {{1, 45, 2}, {2, 45, 3}, {3, 90, 5}}) {
            if (m.state >= phase[2]) {
                log.add(new int[] {phase[0], phase[1], 0, 0});
            }
        }
        log.sort((a, b) -> a[1] - b[1]);
        for (int[] e : log) {
            o.b(e[0]).b(e[1]).b(e[2]).b(e[3]);
            if (e[0] == 18) {
                o.t(tr(cell(1, "competitions.txt", m.comp)) + ", " + cell(2, "teams.txt", m.home) + " - " + cell(2, "teams.txt", m.away));
            }
            o.b('^');
        }
        return o.toByteArray();
    }

    /** 9/id: a grid of spec 12/1 per group of the competition (id 0: of each competition playing live); a league without groups lists all its teams. */
    byte[] standings(int id) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] c : rows("competitions.txt")) {
            Map<Integer, Map<Integer, int[]>> groups = new TreeMap<Integer, Map<Integer, int[]>>();
            boolean live = false, grouped = !where("rounds.txt", c[0], "G").isEmpty();
            for (String[] r : rows("teams.txt")) {
                if (!grouped && r[3].equals(c[0])) {
                    groups.computeIfAbsent(0, k -> new LinkedHashMap<Integer, int[]>()).put(num(r[0]), new int[] {num(r[0]), 0, 0, 0, 0, 0, 0});
                }
            }
            for (Match m : matches(num(c[0]))) {
                live |= m.live;
                if (grouped && m.group == 0) {
                    continue;
                }
                if (!groups.containsKey(m.group)) {
                    groups.put(m.group, new LinkedHashMap<Integer, int[]>());
                }
                for (int team : new int[] {m.home, m.away}) {
                    int gf = m.goals(team == m.home, -1), ga = m.goals(team != m.home, -1);
                    if (!groups.get(m.group).containsKey(team)) {
                        groups.get(m.group).put(team, new int[7]);
                    }
                    int[] t = groups.get(m.group).get(team);
                    t[0] = team;
                    if (m.state > 0) {
                        t[1]++;
                        t[gf > ga ? 2 : gf == ga ? 3 : 4]++;
                        t[5] += gf - ga;
                        t[6] += gf > ga ? 3 : gf == ga ? 1 : 0;
                    }
                }
            }
            for (Map.Entry<Integer, Map<Integer, int[]>> g : groups.entrySet()) {
                if (num(c[0]) != id && !(id == 0 && live)) {
                    continue;
                }
                List<int[]> table = new ArrayList<int[]>(g.getValue().values());
                table.sort((a, b) -> a[6] != b[6] ? b[6] - a[6] : b[5] - a[5]);
                String group = tr(cell(3, "rounds.txt", c[0], "G", g.getKey()));
                sb.append("<GRID><CODE>1</CODE><NAME>").append(tr(c[1])).append(group.length() > 0 ? " - " + group : "").append("</NAME><DATA>");
                for (int i = 0; i < table.size(); i++) {
                    int[] t = table.get(i);
                    sb.append(i + 1).append('|').append(cell(2, "teams.txt", t[0]));
                    for (int k = 1; k < 7; k++) {
                        sb.append('|').append(t[k]);
                    }
                    sb.append('|');
                }
                sb.append("</DATA></GRID>");
            }
        }
        return sb.length() > 0 ? sb.toString().getBytes(TEXT) : null;
    }

    /** 7/id: a page of pages.txt in the edition's language, else the plain one; player pages from its template. */
    byte[] page(int id) throws IOException {
        Map<String, StringBuilder> pages = new HashMap<String, StringBuilder>();
        StringBuilder current = new StringBuilder();
        for (String line : Files.readAllLines(new File(dataDir, "pages.txt").toPath(), TEXT)) {
            if (line.startsWith("== ")) {
                pages.put(line.substring(3).trim(), current = new StringBuilder());
            } else if (!line.startsWith("#")) {
                current.append(current.length() > 0 ? " " : "").append(line.trim());
            }
        }
        int team = (id >> 8) - 32, line = (id & 255) - 1;
        String key = id >= playerPage(0, 0) ? "player" : String.valueOf(id);
        StringBuilder text = pages.containsKey(key + " " + edition[2]) ? pages.get(key + " " + edition[2]) : pages.get(key);
        if (text == null || key.equals("player") && (line < 0 || line >= where("squads.txt", team).size())) {
            return null;
        }
        String page = text.toString();
        if (key.equals("player")) {
            String[] p = where("squads.txt", team).get(line);
            int[] stats = stats(team, line, num(p[3]) == 5);
            page = page.replace("{NAME}", p[1]).replace("{TEAM}", cell(2, "teams.txt", team)).replace("{NUMBER}", p[2])
                    .replace("{GAMES}", String.valueOf(stats[0])).replace("{GOALS}", String.valueOf(stats[1]));
        }
        return page.getBytes(TEXT);
    }

    /** A blank PNG of images.txt; 14/0 is the strip of the 15x9 flags of countries.txt. */
    byte[] image(int type, int id) throws IOException {
        List<int[]> rects = new ArrayList<int[]>();
        for (String[] r : type == 14 && id == 0 ? rows("countries.txt") : new ArrayList<String[]>()) {
            rects.add(new int[] {15 * num(r[2]), 15, 9, Integer.parseInt(r[3], 16)});
        }
        for (String[] r : where("images.txt", type, id)) {
            rects.add(new int[] {0, num(r[2]), num(r[3]), Integer.parseInt(r[4], 16)});
        }
        if (rects.isEmpty()) {
            return null;
        }
        int width = 0, height = 0;
        for (int[] r : rects) {
            width = Math.max(width, r[0] + r[1]);
            height = Math.max(height, r[2]);
        }
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        for (int[] r : rects) {
            g.setColor(new Color(r[3]));
            g.fillRect(r[0], 0, r[1], r[2]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream z = new GZIPOutputStream(out);
        z.write(data);
        z.close();
        return out.toByteArray();
    }
}
