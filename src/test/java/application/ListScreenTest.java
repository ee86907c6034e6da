/*
 * Tests the standings scene (5) against stored records. Each test stores column specs as object 12
 * and grid text as object 9, then opens scene 5 on a thread of its own. It reads the private
 * fields of the scene and its tables through ResultScreenTest.field. The class setup reuses
 * ResultScreenTest.mainMenu, so the tests start from the main menu reached after the first run.
 * The second test covers the two message cases: an object the test never stores, and a stored
 * object with no text.
 */
package application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import harness.App;
import unnamed.RecordStoreDb;
import unnamed.TableGrid;

/** Standings (scene 5): the grids of a stored 9/id with the column specs of 12/code. */
public class ListScreenTest {

    @BeforeClass
    public static void mainMenu() throws Exception {
        ResultScreenTest.mainMenu();
    }

    /**
     * Stores the text's bytes in the platform default charset as record type/id, with the same
     * flags on every call.
     */
    static void store(int type, int id, String text) throws Exception {
        byte[] data = text.getBytes();
        AppData.saveRecord((byte) type, (short) id, true, false, data, 0, data.length);
    }

    /** Switches to the standings of 9/id on a thread, as the menu does after its fetch. */
    static void open(final int id) throws Exception {
        // Returns to the main menu first, so every open starts from scene 1 whatever the previous
        // test left in front.
        App.screen.resetState();
        App.waitFor(1);
        // The switch runs on a new thread so that a scene which blocks its caller cannot stall the
        // test. The test then polls with App.waitFor.
        new Thread() {
            public void run() {
                App.screen.switchState((byte) 5, new Object[] {new Short((short) id), "Standings"});
            }
        }.start();
    }

    @Test
    public void twoGridsGiveTwoTablesWithTheirCellsRightMovesToTheSecondAndHelpShows202() throws Exception {
        // A 26-byte spec record 12/40 carries the two labels that come back as the repeated header
        // row {"Team", "Pts"}.
        byte[] spec = new byte[26];
        RecordStoreDb.writeString("Team", spec, 0, 10);
        spec[10] = 10;
        RecordStoreDb.writeString("Pts", spec, 13, 10);
        spec[23] = 3;
        spec[24] = 1;
        AppData.saveRecord((byte) 12, (short) 40, false, false, spec, 0, spec.length);
        // Group A has four cells, which make two rows of two. Group B has seven, which make three
        // full rows with "Cos" left over.
        store(9, 40, "<GRID><CODE>40</CODE><NAME>Group A</NAME><DATA>Rio|6|Sur|3|</DATA></GRID>"
                + "<GRID><CODE>40</CODE><NAME>Group B</NAME><REPEAT>2</REPEAT><DATA>Oli|4|Rea|2|Uni|1|Cos|</DATA></GRID>");
        // Help stays hidden while the trial flag is set, and help(2) below needs it.
        ResultScreenTest.endTrial();
        open(40);
        App.waitFor(5);
        // Holds one TableGrid per GRID element, in stored order.
        TableGrid[] tables = (TableGrid[]) ResultScreenTest.field(App.screen.getCurrentState(), "entries");
        assertEquals(2, tables.length);
        assertEquals("Group A", tables[0].getCaption());
        assertArrayEquals(new String[][] {{"Rio", "6"}, {"Sur", "3"}}, (String[][]) ResultScreenTest.field(tables[0], "cells"));
        assertEquals("Group B", tables[1].getCaption());
        // The header row repeats after every two rows; the incomplete last row is dropped.
        assertArrayEquals(new String[][] {{"Oli", "4"}, {"Rea", "2"}, {"Team", "Pts"}, {"Uni", "1"}},
                (String[][]) ResultScreenTest.field(tables[1], "cells"));
        // RIGHT moves the scene's list from the first table to the second. The half-second pause
        // lets the move land before the selection is read.
        App.key(App.RIGHT);
        Thread.sleep(500);
        Object list = ResultScreenTest.field(App.screen.getCurrentState(), "list");
        assertEquals(1, ((unnamed.ScrollList) list).getSelectedIndex());
        // Outside the trial, Help is the third options entry (row 2) on this scene, and it shows
        // message 202.
        assertEquals(Messages.get(202), ResultScreenTest.help(2));
    }

    @Test
    public void aMissingOrEmptyStandingsObjectShowsAMessageInsteadOfATable() throws Exception {
        App.screen.resetState();
        App.waitFor(1);
        new Thread() {
            public void run() {
                // Asks for scene 5 with a server request for object 9/77, which the test does not
                // store. The message box (scene 101) then shows message 9.
                Screens.tryAction((byte) 5, new ServerRequest[] {new ServerRequest((byte) 9, (short) 77)}, false,
                        new Object[] {new Short((short) 77), "Standings"}, false, true, true, -1, false);
            }
        }.start();
        App.waitFor(101);
        assertEquals(Messages.get(9), ResultScreenTest.field(App.screen.getCurrentState(), "message"));
        // Closes the box and returns to the main menu before the second case.
        App.key(App.SOFT_RIGHT);
        App.waitFor(1);
        // An empty standings text, unlike a missing one, gives message 7.
        store(9, 41, "");
        open(41);
        App.waitFor(101);
        assertEquals(Messages.get(7), ResultScreenTest.field(App.screen.getCurrentState(), "message"));
    }
}
