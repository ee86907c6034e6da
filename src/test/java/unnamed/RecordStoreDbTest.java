/*
 * Tests the record-store database through AppData.saveRecord and the static RecordStoreDb calls.
 * Only the class setup loads the store; all tests then share it, so objects and settings left by
 * one test are still there for the next. The first test checks the record layout of a database
 * created on first load, and the other tests save, replace, delete, evict, wipe and reload objects
 * and settings.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import application.AppData;
import harness.Emulator;

public class RecordStoreDbTest {

    /**
     * Given a non-null value so that the null check in the first test can only pass if firstLoad
     * ran and found no stores.
     */
    private static String[] storesBeforeFirstLoad = {"not looked at"};

    @BeforeClass
    public static void firstLoad() throws Exception {
        Emulator.start();
        // MIDP's listRecordStores returns null when the suite has no record stores, which is
        // recorded here before loadDatabase creates any.
        storesBeforeFirstLoad = RecordStore.listRecordStores();
        RecordStoreDb.loadDatabase();
    }

    private static void save(int type, int id, boolean isVolatile, boolean gzip, byte[] data) throws ParseException {
        // Saves the whole array, from offset 0 for its full length, after narrowing the type to
        // byte and the id to short.
        AppData.saveRecord((byte) type, (short) id, isVolatile, gzip, data, 0, data.length);
    }

    @Test
    public void createsTheDatabaseOnFirstLoadAndKeepsItOnTheNext() throws Exception {
        assertNull(storesBeforeFirstLoad);
        RecordStore store = RecordStore.openRecordStore("info_000", false);
        int[] sizes = new int[4];
        for (int i = 0; i < 4; i++) {
            sizes[i] = store.getRecordSize(i + 1);
        }
        // The store's first four records have these fixed sizes, the last being 2 plus seven
        // blocks of 512.
        assertArrayEquals(new int[] {1, 8, 50, 2 + 512 * 7}, sizes);
        assertEquals(1, store.getRecord(1)[0]);
        store.closeRecordStore();
        assertEquals("1", RecordStoreDb.getSettingValue((byte) 13));
        assertFalse(RecordStoreDb.hasTimeStamp());
        save(10, 1, false, false, "kept".getBytes());
        RecordStoreDb.writeObjectRecord();
        // The object written by writeObjectRecord survives a fresh loadDatabase.
        RecordStoreDb.loadDatabase();
        assertEquals("kept", new String(RecordStoreDb.getObjectData((byte) 10, (short) 1)));
    }

    @Test
    public void insertedObjectReadsBackAndAnUpdateReplacesIt() throws Exception {
        save(4, 7, false, false, new byte[] {1, 2, 3});
        save(4, 7, false, false, new byte[] {9, 8});
        // The second save under the same key replaces the first instead of adding another object.
        assertArrayEquals(new byte[] {9, 8}, RecordStoreDb.getObjectData((byte) 4, (short) 7));
        // Exactly one object of type 4 remains after the two saves.
        assertEquals(1, RecordStoreDb.getObjectsOfType((byte) 4).length);
    }

    @Test
    public void deletingByKeyRemovesThatObjectOnly() throws Exception {
        save(50, 1, false, false, "favourites".getBytes());
        save(6, 9, false, false, "team".getBytes());
        RecordStoreDb.deleteObjectByKey((byte) 6, (short) 9);
        assertFalse(RecordStoreDb.containsObject((byte) 6, (short) 9));
        assertTrue(RecordStoreDb.containsObject((byte) 50, (short) 1));
    }

    @Test
    public void fullVolatileStoreEvictsTheLeastRecentlyWrittenObjects() throws Exception {
        byte[] big = new byte[10000];
        for (int id = 1; id <= 3; id++) {
            save(3, id, true, false, big);
        }
        // Writing id 1 again makes it the most recent, which leaves id 2 as the least recently
        // written of the three.
        save(3, 1, true, false, big);
        save(3, 4, true, false, big);
        // Adding id 4 pushes out id 2 alone, while ids 1, 3 and 4 remain.
        assertFalse(RecordStoreDb.containsObject((byte) 3, (short) 2));
        for (int id : new int[] {1, 3, 4}) {
            assertTrue("3/" + id, RecordStoreDb.containsObject((byte) 3, (short) id));
        }
    }

    @Test
    public void wipeKeepsOnlyTheEditableSettings() throws Exception {
        save(17, 1, false, false, "countries".getBytes());
        RecordStoreDb.setSettingValue((byte) 1, "U42");
        RecordStoreDb.setSettingValue((byte) 3, "7");
        RecordStoreDb.writeSettings();
        RecordStoreDb.writeTimeStamp(12345L);
        RecordStoreDb.restoreDatabase();
        RecordStoreDb.loadDatabase();
        assertFalse(RecordStoreDb.containsObject((byte) 17, (short) 1));
        assertFalse(RecordStoreDb.hasTimeStamp());
        // After restoreDatabase and a reload, setting 1 keeps its value while setting 3 returns to
        // 5, and the object and the time stamp are gone.
        assertEquals("U42", RecordStoreDb.getSettingValue((byte) 1));
        assertEquals("5", RecordStoreDb.getSettingValue((byte) 3));
    }

    @Test
    public void settingsRoundTripThroughWriteSettingsAndAReload() throws Exception {
        String[] values = {"3", "User 7", "-2", "1200", "0", "1", "2", "AB12", "0", "1", "1", "1", "010101", "1"};
        for (int i = 0; i < values.length; i++) {
            RecordStoreDb.setSettingValue((byte) i, values[i]);
        }
        RecordStoreDb.writeSettings();
        for (int i = 0; i < values.length - 1; i++) {
            // The last value is left unchanged; the others are overwritten only in memory, so only
            // the reload can bring back what was written.
            RecordStoreDb.setSettingValue((byte) i, "9");
        }
        RecordStoreDb.loadDatabase();
        String[] read = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            read[i] = RecordStoreDb.getSettingValue((byte) i);
        }
        assertEquals(Arrays.asList(values), Arrays.asList(read));
    }

    @Test
    public void gzipObjectMadeByJavaUtilZipReadsBackInflated() throws Exception {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 400; i++) {
            // The varied numbers give 400 different lines, so the data is more than one repeated
            // string.
            text.append("Match ").append(i * 7919 % 1000).append(i % 3 == 0 ? " goal^" : " kick-off|");
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(zipped);
        out.write(text.toString().getBytes());
        out.close();
        // The bytes are saved with the gzip flag set and must read back as the original text,
        // already inflated.
        save(7, 5, true, true, zipped.toByteArray());
        assertEquals(text.toString(), new String(RecordStoreDb.getObjectData((byte) 7, (short) 5)));
    }
}
