package application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.TimerTask;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.nokia.mid.ui.DeviceControl;

import harness.App;
import server.DataServer;
import unnamed.GameScreen;
import unnamed.RecordStoreDb;
import unnamed.ListItem;

/**
 * Fixtures, live list, alert settings and calendar against the stand-in, on a copy of its data in
 * which the live matches have no events, so their scores move only when a test writes a goal.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FixturesScreenTest {

    private static GameScreen screen;
    private static File fixtures;
    private static String data;

    @BeforeClass
    public static void firstRun() throws Exception {
        File dir = Files.createTempDirectory("data").toFile();
        for (File f : new File("stubs/data").listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        fixtures = new File(dir, "fixtures.txt");
        // Cuts each live line just after its third number and pipe. Without DOTALL the .* stops at
        // the line end, so "|L+5|1|0|rest" becomes "|L+5|1|0|" and other lines stay whole. This
        // text is kept to rebuild the file later.
        data = new String(Files.readAllBytes(fixtures.toPath()), "ISO-8859-1").replaceAll("(\\|L\\+\\d+\\|\\d+\\|\\d+\\|).*", "$1");
        write(data);
        // Binding port 0 lets the system pick a free port, which is released again for the server
        // to take.
        ServerSocket probe = new ServerSocket(0);
        String port = String.valueOf(probe.getLocalPort());
        probe.close();
        DataServer.main(new String[] {port, dir.getPath()});
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        screen = App.mainMenu();
    }

    private static void write(String text) throws Exception {
        Files.write(fixtures.toPath(), text.getBytes("ISO-8859-1"));
    }

    private static FixturesScreen fixturesScreen() {
        return (FixturesScreen) screen.getCurrentState();
    }

    /** The matches of the selected row, as the row lists them. */
    private static Vector entries() {
        BallMenu row = FixturesScreen.getRowOf(fixturesScreen());
        Vector entries = new Vector();
        // Items that are not EntryItem are skipped, so only match entries count.
        for (int i = 0; i < row.getItemCount(); i++) {
            ListItem item = row.getItem(i);
            if (item instanceof EntryItem) {
                entries.addElement(((EntryItem) item).getEntry());
            }
        }
        return entries;
    }

    /**
     * Joins the entry ids with single spaces, as "201 202", which the tests compare whole; an
     * empty row gives "".
     */
    private static String ids() {
        String ids = "";
        for (int i = 0; i < entries().size(); i++) {
            ids += ((CalendarEntry) entries().elementAt(i)).getId() + " ";
        }
        return ids.trim();
    }

    /** Runs a command of the scene in front on its own thread, as a modal pad blocks it. */
    private static void command(final int id) throws Exception {
        new Thread(() -> fixturesScreen().handleCommand(id, null)).start();
        // The thread is not joined, so the sleep gives the command time to change the scene before
        // the caller asserts.
        Thread.sleep(1000);
    }

    /** Runs the poll that GameScreen.startAutoUpdate scheduled. */
    private static TimerTask reminder() throws Exception {
        // timerTask is static, so it is read from null; it is null while no poll is scheduled, as
        // test c checks.
        Field task = GameScreen.class.getDeclaredField("timerTask");
        task.setAccessible(true);
        return (TimerTask) task.get(null);
    }

    private static void poll() throws Exception {
        // Runs the task on this thread instead of waiting for its timer, then waits for scene 6 so
        // the refreshed list is in front.
        reminder().run();
        App.waitFor(6);
    }

    @Test
    public void a_competitionShowsRoundsGroupsAndTeamsAndOpensAMatch() throws Exception {
        // Two downs and FIRE open the main menu's third row; the sleep lets its sub-level appear
        // before FIRE opens the first entry.
        App.key(App.DOWN);
        App.key(App.DOWN);
        App.key(App.FIRE);
        Thread.sleep(1000);
        App.key(App.FIRE);
        App.waitFor(6);
        assertEquals("201 202 203 204", ids());
        // (?s) lets .* cross lines, so the text must hold a d/m/yyyy line followed somewhere by a
        // 2-0 score.
        assertTrue(FixturesScreen.getRowOf(fixturesScreen()).buildText().matches("(?s).*\\d+/\\d+/\\d{4}\n.* 2-0 .*"));
        // Command 25 narrows the row to the first match's group, 32 to one team's matches and 26
        // restores the full list.
        command(25);
        assertEquals(1, ((CalendarEntry) entries().elementAt(0)).getGroup().getId());
        assertEquals("201 203", ids());
        command(32);
        Team team = ((CalendarEntry) entries().elementAt(0)).getHomeTeam();
        for (int i = 0; i < entries().size(); i++) {
            CalendarEntry match = (CalendarEntry) entries().elementAt(i);
            assertTrue(match.getHomeTeam() == team || match.getAwayTeam() == team);
        }
        command(26);
        assertEquals("201 202 203 204", ids());
        // The second match is remembered, opened in scene 7 and left again, so the grouping below
        // starts from it.
        App.key(App.DOWN);
        CalendarEntry selected = FixturesScreen.getRowOf(fixturesScreen()).getCurrentEntry();
        App.key(App.FIRE);
        App.waitFor(7);
        assertEquals(selected.getId(), MatchScreen.getMatch((MatchScreen) screen.getCurrentState()).getId());
        App.key(App.SOFT_RIGHT);
        App.waitFor(6);
        // Grouping by group after the return opens on the selected match's group, and its line says so.
        command(25);
        assertTrue(((String) ResultScreenTest.field(ResultScreenTest.field(fixturesScreen(), "statusBar"), "text"))
                .endsWith(selected.getHomeTeam() + " vs " + selected.getAwayTeam()));
        command(26);
    }

    @Test
    public void b_liveListAsksTheIntervalAndAlertsOnceOnAGoal() throws Exception {
        // FIRE on the main menu opens the live list, whose pad asks the alert interval first. '1'
        // leads to a message box that returns to the pad, then '3' is entered and an option is
        // changed before SOFT_RIGHT.
        command(11);
        App.waitFor(1);
        App.key(App.FIRE);
        App.waitFor(104);
        App.key('1');
        App.key(App.SOFT_RIGHT);
        App.waitFor(101);
        App.key(App.SOFT_RIGHT);
        App.waitFor(104);
        App.key('3');
        App.key(App.DOWN);
        App.key(App.FIRE);
        App.key(App.SOFT_RIGHT);
        App.waitFor(6);
        assertEquals("003010", RecordStoreDb.getSettingValue((byte) 12));
        // Lights at 0 after a poll of unchanged data show no alert. A written goal makes the poll
        // set them to 100, and a further poll of the same data leaves them off, so the alert fires
        // once.
        DeviceControl.setLights(0, 0);
        poll();
        assertEquals(0, DeviceControl.getLights(0));
        // Appends the same event text to each live line; this is the only change between the
        // polls.
        write(data.replaceAll("(\\|L\\+.*)", "$1g0h"));
        poll();
        assertEquals(100, DeviceControl.getLights(0));
        assertEquals(1, ((CalendarEntry) entries().elementAt(0)).getHomeGoals());
        DeviceControl.setLights(0, 0);
        poll();
        assertEquals(0, DeviceControl.getLights(0));
    }

    @Test
    public void c_alertSettingsRoundTripAndPollingStopsWhenLeftOrOff() throws Exception {
        // The pad opens with the values stored by test b, and SOFT_RIGHT leaves them unchanged.
        command(33);
        App.waitFor(104);
        NumberEntryScreen pad = (NumberEntryScreen) screen.getCurrentState();
        assertEquals("3 false true", pad.input + " " + pad.sound + " " + pad.vibration);
        App.key(App.SOFT_RIGHT);
        App.waitFor(6);
        assertEquals("003010", RecordStoreDb.getSettingValue((byte) 12));
        // Leaving for the main menu drops the poll, and reopening the live list schedules it
        // again.
        command(11);
        App.waitFor(1);
        assertNull(reminder());
        App.key(App.FIRE);
        App.waitFor(6);
        assertNotNull(reminder());
        command(33);
        App.waitFor(104);
        App.key(App.SOFT_LEFT);
        App.key(App.SOFT_LEFT);
        App.waitFor(6);
        // turned off with no digits: count 0 and active, the options (vibration on) are kept
        assertEquals("000011", RecordStoreDb.getSettingValue((byte) 12));
        assertNull(reminder());
    }

    @Test
    public void d_calendarDayOpensItsMatchesOnly() throws Exception {
        // Zeroing byte 66 gives the option menu the longer form GameMenuTest shows, [6, 8, 20, 27,
        // 2, 3], so three downs reach entry 27, which opens scene 11.
        byte[] config = RecordStoreDb.getObjectData((byte) 16, (short) 1);
        config[66] = 0;
        AppData.saveRecord((byte) 16, (short) 1, false, false, config, 0, config.length);
        // A competition whose match list is empty is skipped by the day's search.
        AppData.saveRecord((byte) 6, (short) 99, false, false, new byte[0], 0, 0);
        command(11);
        App.waitFor(1);
        App.key(App.SOFT_LEFT);
        App.key(App.DOWN);
        App.key(App.DOWN);
        App.key(App.DOWN);
        App.key(App.FIRE);
        App.waitFor(11);
        // Three lefts move the cursor back three cells to a day whose matches are 201 and 202.
        App.key(App.LEFT);
        App.key(App.LEFT);
        App.key(App.LEFT);
        App.key(App.FIRE);
        App.waitFor(6);
        assertEquals("201 202", ids());
        assertTrue(FixturesScreen.getRowOf(fixturesScreen()).buildText().indexOf(" vs ") > 0);
        App.key(App.SOFT_RIGHT);
        App.waitFor(11);
        // The cursor is read back to tap the same day's cell. The grid has 7 columns 32 wide and
        // rows 34 high from (6, 72), with 14 and 15 added to land inside a cell, so day 10 gives
        // (116, 121).
        Field cursor = CalendarScreen.class.getDeclaredField("cursor");
        cursor.setAccessible(true);
        int day = cursor.getInt(screen.getCurrentState());
        App.touch(6 + day % 7 * 32 + 14, 72 + day / 7 * 34 + 15);
        App.waitFor(6);
        assertEquals("201 202", ids());
    }
}
