/*
 * Tests the country list (scene 2). Choosing the third row and closing its box stores "0" in
 * setting 0. Confirming the next box then stores "3" and shows the access choice (scene 8).
 */
package application;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import harness.App;
import unnamed.RecordStoreDb;

public class TeamListScreenTest {

    @Test
    public void choosingACountryStoresSettingZeroAndGoesOnToTheAccessChoice() throws Exception {
        App.start();
        App.waitFor(102);
        App.key(App.SOFT_RIGHT);
        App.waitFor(2);
        // Two DOWN presses select the third country in the list.
        App.key(App.DOWN);
        App.key(App.DOWN);
        App.key(App.FIRE);
        App.waitFor(101);
        App.key(App.SOFT_RIGHT);
        App.waitFor(2);
        assertEquals("0", RecordStoreDb.getSettingValue((byte) 0));
        App.key(App.FIRE);
        App.waitFor(101);
        App.key(App.SOFT_LEFT);
        App.waitFor(8);
        assertEquals("3", RecordStoreDb.getSettingValue((byte) 0));
    }
}
