package harness;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class EmulatorTest {

    @Test
    public void givesRecordStoresAndTheJadProperties() throws Exception {
        assertEquals("Football Results", Emulator.start().getAppProperty("MIDlet-Name"));
        RecordStore store = RecordStore.openRecordStore("harness", true);
        int id = store.addRecord(new byte[] {42}, 0, 1);
        assertEquals(42, store.getRecord(id)[0]);
        store.closeRecordStore();
    }
}
