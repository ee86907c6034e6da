/*
 * Tests the language screen (scene 10). After the first run, setting 6 is "2" and the list shows
 * only the other edition. Choosing it and confirming stores "0", reloads the texts and main menu
 * entries, and the list then offers English.
 */
package application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;

import org.junit.Test;

import harness.App;
import unnamed.PagedList;
import unnamed.RecordStoreDb;

public class SettingsMenuTest {

    /** Opens the language screen as the main menu's command 20 does (the trial hides it there). */
    private static String listed() throws Exception {
        // Runs on its own thread because the command can block its caller while the scene stays in
        // front.
        new Thread(new Runnable() {
            public void run() {
                App.screen.handleCommand(20, null);
            }
        }).start();
        App.waitFor(10);
        Field field = SettingsMenu.class.getDeclaredField("list");
        field.setAccessible(true);
        PagedList list = (PagedList) field.get(App.screen.getCurrentState());
        String names = "";
        // Joins the item texts with a ';' after each, so one edition gives "Espanol;".
        for (int i = 0; i < list.getItemCount(); i++) {
            names += list.getItem(i).text + ";";
        }
        return names;
    }

    @Test
    public void choosingAnEditionStoresSetting6AndTheNextDownloadUsesItAndTheListLeavesOutTheCurrentOne() throws Exception {
        App.mainMenu();
        assertEquals("2", RecordStoreDb.getSettingValue((byte) 6));
        assertEquals("Espanol;", listed());
        App.key(App.FIRE);
        App.waitFor(101);
        // The left soft key confirms the box, which starts the download for the new edition.
        App.key(App.SOFT_LEFT);
        App.waitFor(1);
        assertEquals("0", RecordStoreDb.getSettingValue((byte) 6));
        // Message 117 now comes from the Spanish texts the confirmed choice downloaded.
        assertEquals("Elija su pais", Messages.get(117));
        assertNotNull("the main menu comes back with its entries", RecordStoreDb.getObjectData((byte) 2, (short) 1));
        assertEquals("English;", listed());
    }
}
