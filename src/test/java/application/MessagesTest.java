/*
 * Tests Messages: texts come from table 19/1 split on '^', and indexes beyond the table fall back
 * to built-in texts. The language of the fallback follows setting 6, or the device locale when
 * that setting is "-1".
 */
package application;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import harness.Emulator;
import unnamed.RecordStoreDb;

public class MessagesTest {

    @Test
    public void loadSplitsTheTableOnCaretsAndFallsBackToTheBuiltInTextsByLanguage() throws Exception {
        // Boots only the emulator and record store; the program itself is not started here.
        Emulator.start();
        RecordStoreDb.loadDatabase();
        // Splits into "Zero", "" and "Two", so an empty piece still takes an index.
        byte[] table = "Zero^^Two^".getBytes();
        AppData.saveRecord((byte) 19, (short) 1, false, false, table, 0, table.length);
        Messages.load();
        assertEquals("Zero", Messages.get(0));
        assertEquals("", Messages.get(1));
        assertEquals("Two", Messages.get(2));

        // Each row gives setting 6, the locale and the expected message 85. For example, {"2",
        // "es-ES"} gives the English text, so the setting wins over the locale.
        String[][] fallbacks = {{"0", "", "Descarga cancelada."}, {"1", "", "Download cancelado."},
                {"-1", "es-ES", "Descarga cancelada."}, {"-1", "pt-BR", "Download cancelado."},
                {"2", "es-ES", "Download cancelled."}, {"-1", "fr-FR", "Download cancelled."}};
        for (int i = 0; i < fallbacks.length; i++) {
            RecordStoreDb.setSettingValue((byte) 6, fallbacks[i][0]);
            System.setProperty("microedition.locale", fallbacks[i][1]);
            // The failure message names the setting and locale of the failing row.
            assertEquals(fallbacks[i][0] + " " + fallbacks[i][1], fallbacks[i][2], Messages.get(85));
        }
        // Checked under the last row's setting "-1" and locale fr-FR.
        assertEquals("", Messages.get(200));
    }
}
