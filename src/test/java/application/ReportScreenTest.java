/*
 * Tests the scene that sends the live results by SMS (13). The setup reaches the live matches and
 * stores favourites 50/1 as ';'-terminated numbers. open finds command 34 by its position in the
 * options menu. choose moves the selection to a name and presses a key, returning the box text
 * when FIRE opens one. The tests check the contact order and pinning, and that FIRE records the
 * number and text in the emulator's SMS Connection or reports a failure.
 */
package application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import harness.App;
import unnamed.PagedList;
import unnamed.RecordStoreDb;

/** Sending the live results by SMS (scene 13), opened by command 34 of the live matches. */
public class ReportScreenTest {

    @BeforeClass
    public static void liveMatches() throws Exception {
        MatchScreenTest.liveMatches();
        byte[] favourites = "+5511987654321;600555666;".getBytes();
        AppData.saveRecord((byte) 50, (short) 1, false, false, favourites, 0, favourites.length);
    }

    /** Opens scene 13 through the options menu of the live matches. */
    static PagedList open() throws Exception {
        int position = MatchScreenTest.menu().indexOf(new Integer(34));
        App.key(App.SOFT_LEFT);
        for (int i = 0; i < position; i++) {
            App.key(App.DOWN);
        }
        App.key(App.FIRE);
        App.waitFor(13);
        return (PagedList) ResultScreenTest.field(App.screen.getCurrentState(), "list");
    }

    static String[] names(PagedList list) {
        String[] names = new String[list.getItemCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.getItem(i).text;
        }
        return names;
    }

    /** Selects the contact of that name, then presses the key; returns the message box text, if one opens. */
    static Object choose(PagedList list, String name, int key) throws Exception {
        // Tries up to five DOWN presses and then up to five UP presses. A name farther away is not
        // reached, and the key goes to whatever row is selected.
        for (int i = 0; i < 10 && !list.getSelectedItem().text.equals(name); i++) {
            App.key(i < 5 ? App.DOWN : App.UP);
        }
        App.key(key);
        // Only FIRE opens a message box; the other keys act on the list in place.
        if (key != App.FIRE) {
            return null;
        }
        App.waitFor(101);
        Object text = ResultScreenTest.field(App.screen.getCurrentState(), "message");
        // Closing the box returns to scene 13, ready for the next choice.
        App.key(App.SOFT_RIGHT);
        App.waitFor(13);
        return text;
    }

    static void back() throws Exception {
        App.key(App.SOFT_RIGHT);
        App.waitFor(6);
    }

    @Test
    public void contactsWithANumberArePinnedFirstThenByNameIgnoringCaseAndAPinIsKept() throws Exception {
        PagedList list = open();
        // Pinned contacts come first, and the rest are sorted by name ignoring case: Balance,
        // carlos Vega, Marta Ruiz.
        assertArrayEquals(new String[] {"Ana Torres", "Bruno Lima", "Balance", "carlos Vega", "Marta Ruiz"}, names(list));
        // SOFT_LEFT on an unpinned contact adds it after the existing pins.
        choose(list, "Marta Ruiz", App.SOFT_LEFT);
        assertArrayEquals(new String[] {"Ana Torres", "Bruno Lima", "Marta Ruiz", "Balance", "carlos Vega"}, names(list));
        // SOFT_LEFT on an already pinned contact keeps it pinned and moves it to the end of the
        // pins.
        choose(list, "Ana Torres", App.SOFT_LEFT);
        assertArrayEquals(new String[] {"Bruno Lima", "Marta Ruiz", "Ana Torres", "Balance", "carlos Vega"}, names(list));
        assertEquals("+5511987654321;+34600111222;", new String(RecordStoreDb.getObjectData((byte) 50, (short) 1)));
        back();
    }

    @Test
    public void choosingAContactSendsTheResultsToItsNumberOrSaysThatSendingFailed() throws Exception {
        Method row = FixturesScreen.class.getDeclaredMethod("getCurrentRow");
        row.setAccessible(true);
        // The selected live row's text is the expected SMS body.
        String results = ((BallMenu) row.invoke(App.screen.getCurrentState())).buildText();
        PagedList list = open();
        Vector sent = Connection.sent();
        assertEquals(Messages.get(165), choose(list, "carlos Vega", App.FIRE));
        assertEquals(sent.size() + 1, Connection.sent().size());
        // Each sent entry is a {number, text} pair.
        assertArrayEquals(new String[] {"+34600333444", results}, (String[]) Connection.sent().lastElement());
        // A number the network refuses
        assertEquals(Messages.get(31), choose(list, "Balance", App.FIRE));
        assertEquals(sent.size() + 1, Connection.sent().size());
        back();
    }
}
