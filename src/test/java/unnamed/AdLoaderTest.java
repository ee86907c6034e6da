package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.BeforeClass;
import org.junit.Test;

import application.Screens;
import harness.App;
import server.AdServer;

public class AdLoaderTest {

    static GameScreen screen;

    @BeforeClass
    public static void firstAd() throws Exception {
        screen = App.start();
        App.waitFor(102);
        // Up to 100 × 100 ms, which leaves the ad reply time to arrive before the tests read it.
        for (int i = 0; i < 100 && AdServer.reports.isEmpty(); i++) {
            Thread.sleep(100);
        }
    }

    /** The colours of the banner's middle row seen over three frame periods. */
    static Set<Integer> bannerColours() throws Exception {
        Field buffer = GameCanvas.class.getDeclaredField("offscreenBuffer");
        buffer.setAccessible(true);
        // Samples 20 px below the banner's top, at x = 60.
        int y = Screens.getController(screen).getAdView().getTop() + 20;
        Set<Integer> seen = new HashSet<Integer>();
        int[] rgb = new int[1];
        // 18 samples 250 ms apart cover 4.5 s, long enough to see the banner change.
        for (int i = 0; i < 18; i++) {
            ((Image) buffer.get(screen)).getRGB(rgb, 0, 1, 60, y, 1, 1);
            // Masks off the alpha byte so that colours compare as plain RGB.
            seen.add(rgb[0] & 0xFFFFFF);
            Thread.sleep(250);
        }
        return seen;
    }

    static int clicks() {
        int n = 0;
        // The list is iterated under its own lock, because reports can be added while it is read.
        synchronized (AdServer.reports) {
            for (Map<String, String> report : AdServer.reports) {
                n += "1".equals(report.get("click")) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void theReplyHeaderIsReadIntoItsFields() {
        HeaderParser conf = AdLoader.getAdConfig(Screens.getController(screen));
        assertTrue(conf.loaded);
        assertEquals(1, conf.provider);
        assertEquals(30, conf.refreshSeconds);
        assertEquals(120, conf.laterRefreshSeconds);
        assertEquals(3, conf.fastRefreshCount);
        assertArrayEquals(new int[] {1, 3, 6, 0}, conf.adKinds);
        assertTrue(conf.reportsViews && conf.reportsClicks);
        assertEquals("http://ads.example/proceso/ad_page.php?ad=1", conf.adUrl);
        // The first report is a view report, not a click.
        assertEquals("0", AdServer.reports.get(0).get("click"));
    }

    @Test
    public void theAdLinkIsUnescapedWhereAPartialMatchComesFirstOrLast() {
        // The '&' before "&amp;" must not hide the match, so "&&amp;" becomes "&&". A trailing '&'
        // with nothing after it is kept as is.
        assertEquals("ad.php?a=1&&b=2", AdLoader.unescapeAmp(null, "ad.php?a=1&&amp;b=2"));
        assertEquals("ad.php?a=1&b=2&", AdLoader.unescapeAmp(null, "ad.php?a=1&amp;b=2&"));
    }

    @Test
    public void theBannerShowsAndClicksOnlyOnTheScenesTheReplyAllows() throws Exception {
        App.key(App.SOFT_RIGHT);
        App.waitFor(2);
        // The country list shows neither banner colour, and the key press there (code 42, the '*'
        // key) records no click.
        assertFalse(bannerColours().contains(0xCC2200));
        App.key(42);
        assertEquals(0, clicks());

        // Goes on through the rest of the first run to the main menu (scene 1).
        App.key(App.DOWN);
        App.key(App.SOFT_RIGHT);
        App.waitFor(101);
        App.key(App.SOFT_LEFT);
        App.waitFor(8);
        App.key(App.DOWN);
        App.key(App.SOFT_RIGHT);
        App.waitFor(102);
        App.key(App.SOFT_RIGHT);
        App.waitFor(1);
        // Both banner colours appear during the sampling period.
        assertTrue(bannerColours().containsAll(java.util.Arrays.asList(0xCC2200, 0x0044AA)));

        App.key(42);
        Thread.sleep(1000);
        assertEquals(1, clicks());
        Map<String, String> click = AdServer.reports.get(AdServer.reports.size() - 1);
        // The click report carries the click address, with '&' sent as %26, and an error value of
        // "0".
        assertEquals("http://ads.example/proceso/ad_click.php?ad=1%26from=banner", click.get("url"));
        assertEquals("0", click.get("err"));

        // A tap on the banner counts as a second click, just like the key press.
        App.tap(60, Screens.getController(screen).getAdView().getTop() + 20);
        Thread.sleep(1000);
        assertEquals(2, clicks());
    }
}
