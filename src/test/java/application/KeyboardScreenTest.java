/*
 * Walks a fresh first run to the code keyboard. It checks that an empty code is refused with a
 * message box, then that a code typed by a tap and a key press is stored in setting 7.
 */
package application;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

import harness.App;
import unnamed.RecordStoreDb;

public class KeyboardScreenTest {

    /**
     * getDeclaredField sees only message as declared on the current scene's own class, not on its
     * superclasses.
     */
    private static String boxText() throws Exception {
        Field message = App.screen.getCurrentState().getClass().getDeclaredField("message");
        message.setAccessible(true);
        return (String) message.get(App.screen.getCurrentState());
    }

    @Test
    public void anEmptyCodeIsRefusedAndATappedAndKeyedCodeIsStoredAndSentWhileTheStatusStaysZero() throws Exception {
        App.start();
        App.waitFor(102);
        App.key(App.SOFT_RIGHT);
        App.waitFor(2);
        App.key(App.FIRE);
        App.waitFor(101);
        App.key(App.SOFT_LEFT);
        App.waitFor(8);
        App.key(App.SOFT_LEFT);
        App.waitFor(101);
        assertEquals(Messages.get(151), boxText());
        App.key(App.SOFT_RIGHT);
        App.waitFor(8);
        App.key(App.FIRE);
        App.waitFor(9);
        App.key(App.SOFT_RIGHT);
        App.waitFor(101);
        assertEquals(Messages.get(100), boxText());
        App.key(App.SOFT_RIGHT);
        App.waitFor(9);
        assertEquals("", RecordStoreDb.getSettingValue((byte) 7));
        // a tap types the key under it (row 3, column 2: "3"), then the cursor moves on from there
        App.tap(3 + 26 * 2 + 12, 161 + 28 * 3 + 12);
        App.key(App.RIGHT);
        App.key(App.FIRE);
        App.key(App.SOFT_RIGHT);
        App.waitFor(102);
        assertEquals("34", RecordStoreDb.getSettingValue((byte) 7));
        // After the code is sent, settings 8 and 5 hold the values shown, and the status code
        // reads 0 after the cache reload.
        assertEquals("0", RecordStoreDb.getSettingValue((byte) 8));
        assertEquals("99", RecordStoreDb.getSettingValue((byte) 5));
        AppData.loadCache();
        assertEquals(0, AppData.getStatusCode());
    }
}
