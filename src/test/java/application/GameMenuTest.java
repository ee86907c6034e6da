/*
 * Walks the main menu's level list, the scenes each record type opens, the option menu in trial
 * and untrimmed form, the About and Help pages and the exit box. firstRun reaches the menu once,
 * and the tests run in name order on that shared screen, each relying on where the last one left
 * it; d needs the untrimmed options that c produces. Private state is read by reflection through
 * field, which searches the class chain. open and waitLevel pace key presses against the level the
 * list shows.
 */
package application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import harness.App;
import unnamed.GameScreen;
import unnamed.PagedList;
import unnamed.RecordStoreDb;
import unnamed.ScrollList;

/** The main menu after the first run against the stand-in (country 1, access choice 2). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameMenuTest {

    private static GameScreen screen;

    @BeforeClass
    public static void firstRun() throws Exception {
        screen = App.mainMenu();
    }

    @Test
    public void a_menuTreeListsTheEntriesOfEachLevel() throws Exception {
        assertEquals("[Live matches, National League, Continental Cup, News, Features]", labels());
        open(2);
        assertEquals("[Fixtures, Standings]", labels());
        // remainingDays differs per competition opened and reads -1 back at level 0, whether it
        // was left by SOFT_RIGHT or LEFT.
        assertEquals(12L, field(menu(), "remainingDays"));
        App.key(App.SOFT_RIGHT);
        waitLevel(0);
        open(1);
        assertEquals("[Fixtures, Standings]", labels());
        assertEquals(30L, field(menu(), "remainingDays"));
        App.key(App.LEFT);
        waitLevel(0);
        assertEquals(-1L, field(menu(), "remainingDays"));
    }

    @Test
    public void b_eachRecordTypeOpensItsScene() throws Exception {
        // News (78), Features (77), then National League: Standings (69), Fixtures (70, id 1).
        open(3);
        App.waitFor(3);
        back();
        open(4);
        App.waitFor(14);
        back();
        open(1);
        open(1);
        App.waitFor(5);
        back();
        open(0);
        App.waitFor(6);
        assertEquals(new Short((short) 1), field(screen.getCurrentState(), "competitionId"));
        back();
        App.key(App.SOFT_RIGHT);
        waitLevel(0);
        // Live matches (70, id 0), after the slot-3 promotion once it is on.
        patchConfig(9, 1);
        open(0);
        App.waitFor(102);
        App.key(App.SOFT_RIGHT);
        App.waitFor(104);
        App.key(App.SOFT_LEFT);
        App.waitFor(6);
        assertEquals(Boolean.TRUE, field(screen.getCurrentState(), "isLive"));
        back();
    }

    @Test
    public void c_optionMenuIsTrimmedInTrial() throws Exception {
        assertEquals("[6, 8, 2, 3]", options());
        patchConfig(66, 0);
        // setupSoftKeys is called directly, so the menu is rebuilt from the changed config and
        // setting without leaving the scene.
        menu().setupSoftKeys(screen.getButtonBar());
        assertEquals("[6, 8, 20, 27, 2, 3]", options());
        RecordStoreDb.setSettingValue((byte) 5, "0");
        menu().setupSoftKeys(screen.getButtonBar());
        assertEquals("[6, 8, 20, 27, 2, 3, 15]", options());
    }

    @Test
    public void d_aboutShowsTheJadNameAndVersionAndHelpTheHelpPage() throws Exception {
        // The untrimmed option menu of c: About is the fifth entry, Help the sixth.
        App.key(App.SOFT_LEFT);
        for (int i = 0; i < 4; i++) {
            App.key(App.DOWN);
        }
        App.key(App.FIRE);
        App.waitFor(4);
        String about = (String) field(screen.getCurrentState(), "text");
        assertTrue(about, about.indexOf("Football Results") > 0 && about.indexOf(": 1.0.0<br>") > 0);
        back();
        App.key(App.SOFT_LEFT);
        for (int i = 0; i < 5; i++) {
            App.key(App.DOWN);
        }
        App.key(App.FIRE);
        App.waitFor(4);
        // Help shows the bytes of object type 7, id 0, as a string in the platform charset.
        assertEquals(new String(RecordStoreDb.getObjectData((byte) 7, (short) 0)), field(screen.getCurrentState(), "text"));
        // Command 19 shows the promotions of slots 2 and 3 again.
        App.key(App.SOFT_LEFT);
        App.key(App.FIRE);
        // Each of the two promotions appears as scene 102 and is dismissed with SOFT_RIGHT before
        // the page returns.
        for (int slot = 2; slot <= 3; slot++) {
            App.waitFor(102);
            App.key(App.SOFT_RIGHT);
        }
        App.waitFor(4);
        back();
    }

    @Test
    public void e_exitAsksFirstThenDestroysTheMidlet() throws Exception {
        // The emulator starts a new launcher once the running MIDlet is destroyed.
        Object launcher = MIDletBridge.getMicroEmulator().getLauncher();
        // SOFT_RIGHT on the top level asks in a message box. Declining with SOFT_RIGHT returns to
        // the menu and keeps the MIDlet; confirming with SOFT_LEFT destroys it.
        App.key(App.SOFT_RIGHT);
        App.waitFor(101);
        App.key(App.SOFT_RIGHT);
        App.waitFor(1);
        assertSame(launcher, MIDletBridge.getMicroEmulator().getLauncher());
        App.key(App.SOFT_RIGHT);
        App.waitFor(101);
        App.key(App.SOFT_LEFT);
        assertNotSame(launcher, MIDletBridge.getMicroEmulator().getLauncher());
    }

    /**
     * Rewrites one byte of config record 16/1 and reloads the cache, so readers of the config see
     * the change at once.
     */
    private static void patchConfig(int offset, int value) throws Exception {
        byte[] config = RecordStoreDb.getObjectData((byte) 16, (short) 1);
        config[offset] = (byte) value;
        AppData.saveRecord((byte) 16, (short) 1, false, false, config, 0, config.length);
        AppData.loadCache();
    }

    private static GameMenu menu() {
        return (GameMenu) screen.getCurrentState();
    }

    private static ScrollList levels() throws Exception {
        return (ScrollList) field(menu(), "menuList");
    }

    /**
     * Texts of the items in the level now selected in menuList, as a list string such as
     * "[Fixtures, Standings]".
     */
    private static String labels() throws Exception {
        PagedList level = (PagedList) levels().getSelectedItem();
        String[] labels = new String[level.getItemCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = level.getItem(i).text;
        }
        return Arrays.asList(labels).toString();
    }

    /**
     * Only the first itemCount slots of items are in use. Each item's index is the option id the
     * tests compare.
     */
    private static String options() throws Exception {
        Object menu = field(screen.getButtonBar(), "leftMenu");
        Object[] items = (Object[]) field(menu, "items");
        int[] ids = new int[((Byte) field(menu, "itemCount")).intValue()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((Integer) field(items[i], "index")).intValue();
        }
        return Arrays.toString(ids);
    }

    /** Selects a row of the level in front and presses FIRE; a sub-level must then be in front. */
    private static void open(int row) throws Exception {
        // The sub-level is awaited only while the menu, state 1, is still in front and a deeper
        // level exists. Otherwise the row opened a scene, which the caller waits for.
        int level = levels().getSelectedIndex();
        ((PagedList) levels().getSelectedItem()).setSelected(row, (byte) 0);
        App.key(App.FIRE);
        if (screen.getCurrentStateId() == 1 && levels().getItemCount() > level + 1) {
            waitLevel(level + 1);
        }
    }

    private static void back() throws Exception {
        App.key(App.SOFT_RIGHT);
        App.waitFor(1);
    }

    private static void waitLevel(int level) throws Exception {
        // Polls every 50 ms for up to 100 rounds, about five seconds, until the level is selected
        // and the menu is enabled again. The level is then asserted, so a timeout fails.
        for (int i = 0; i < 100 && !(levels().getSelectedIndex() == level && menu().enabled); i++) {
            Thread.sleep(50);
        }
        assertEquals(level, levels().getSelectedIndex());
    }

    private static Object field(Object owner, String name) throws Exception {
        // Walks up from the runtime class, since a field may be declared in a superclass.
        // NoSuchFieldException is rethrown only after the class with no superclass, Object, has
        // been searched.
        for (Class c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}
