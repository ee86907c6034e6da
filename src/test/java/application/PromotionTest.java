/*
 * Tests the start-up promotion (scene 102). After it is shown and closed once, setting 9 reads
 * "1". A second start must then reach the country list (scene 2) within ten seconds, and command
 * 19 brings the promotion back.
 */
package application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import harness.App;
import unnamed.RecordStoreDb;

public class PromotionTest {

    @Test
    public void aPromotionShownOnceIsNotShownAgainOnTheNextStartButCommand19ShowsItAgain() throws Exception {
        App.start();
        App.waitFor(102);
        App.key(App.SOFT_RIGHT);
        App.waitFor(2);
        assertEquals("1", RecordStoreDb.getSettingValue((byte) 9));
        // the next start repeats the first run (no country yet); an image shown again would block it
        Thread start = new Thread(new Runnable() {
            public void run() {
                Screens.enterStart();
            }
        });
        start.start();
        // If the promotion were shown again, enterStart would still be blocked here and isAlive
        // would fail the test.
        start.join(10000);
        assertFalse(start.isAlive());
        App.waitFor(2);
        new Thread(new Runnable() {
            public void run() {
                // Runs on its own thread because the promotion scene blocks its caller.
                Screens.handleCommand(19, null);
            }
        }).start();
        App.waitFor(102);
        App.key(App.SOFT_RIGHT);
        App.waitFor(2);
    }
}
