/*
 * Tests the match details scene (7), opened from the live matches (scene 6). The class setup
 * clears the trial byte of config 16/1 and walks from the main menu through scene 104 to the live
 * list. setLive rewrites every 18-byte match entry of object 6/0 and reloads the scene. open
 * presses FIRE on the selected match, and menu reads the command ids of the options menu by
 * reflection. The tests cover the scoreboard and event list, the squad pages, and reminder command
 * 24, which writes a PIM calendar event only for a match that has not yet kicked off.
 */
package application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.pim.EventList;

import org.junit.BeforeClass;
import org.junit.Test;

import harness.App;
import unnamed.PagedList;
import unnamed.RecordStoreDb;

/** Match details (scene 7) opened from the live matches, and its calendar reminder. */
public class MatchScreenTest {

    @BeforeClass
    public static void liveMatches() throws Exception {
        ResultScreenTest.mainMenu();
        // Test only: the trial flag of the stored configuration hides the menu items reached here.
        byte[] config = RecordStoreDb.getObjectData((byte) 16, (short) 1);
        config[66] = 0;
        AppData.saveRecord((byte) 16, (short) 1, false, false, config, 0, config.length);
        // FIRE opens the selected main-menu entry (scene 104), whose left soft key leads to the
        // live matches.
        App.key(App.FIRE);
        App.waitFor(104);
        App.key(App.SOFT_LEFT);
        App.waitFor(6);
    }

    /** Sets every stored live match to kick off that many minutes from now, with these goals and flags. */
    static int setLive(int minutes, int homeGoals, int awayGoals, int awayDetail, int flags) throws Exception {
        byte[] m = RecordStoreDb.getObjectData((byte) 6, (short) 0);
        // Kick-off is in whole minutes since the epoch. For example, minutes = -50 gives a match
        // that kicked off fifty minutes ago.
        int kick = (int) (System.currentTimeMillis() / 60000) + minutes;
        // A trailing part shorter than 18 bytes is left untouched.
        for (int i = 0; i + 18 <= m.length; i += 18) {
            RecordStoreDb.writeInt(kick, m, i + 4);
            m[i + 12] = (byte) homeGoals;
            m[i + 13] = 99;
            m[i + 14] = (byte) awayGoals;
            // In the first test, a value of 4 here shows as "(4)" after the away goals.
            m[i + 15] = (byte) awayDetail;
            m[i + 16] = (byte) flags;
        }
        AppData.saveRecord((byte) 6, (short) 0, false, false, m, 0, m.length);
        // As after an update: the live list takes the stored matches in (and alerts on them) now.
        App.screen.reloadState();
        // Returned so that the reminder test can rebuild the expected start time in milliseconds.
        return kick;
    }

    static MatchScreen open() throws Exception {
        App.key(App.FIRE);
        App.waitFor(7);
        return (MatchScreen) App.screen.getCurrentState();
    }

    /** The command ids of the options menu, in order. */
    static Vector menu() throws Exception {
        Vector ids = new Vector();
        // Reads the left soft-key menu's item array up to its first null entry. Each item's index
        // field is its command id.
        Object[] items = (Object[]) ResultScreenTest.field(ResultScreenTest.field(App.screen.getButtonBar(), "leftMenu"), "items");
        for (int i = 0; i < items.length && items[i] != null; i++) {
            ids.addElement(ResultScreenTest.field(items[i], "index"));
        }
        return ids;
    }

    static void back() throws Exception {
        App.key(App.SOFT_RIGHT);
        App.waitFor(6);
    }

    @Test
    public void aStoredMatchGivesTheScoreboardAndTheEventsInOrder() throws Exception {
        setLive(-50, 3, 1, 4, 0x43);
        StringBuffer lineups = new StringBuffer();
        // Builds two lineups of eleven names, H1–H11 then A1–A11. Each name ends in three NULs and
        // ';', and each side ends in '|'.
        for (int side = 0; side < 2; side++) {
            for (int i = 1; i <= 11; i++) {
                lineups.append(side == 0 ? "H" : "A").append(i).append("\0\0\0;");
            }
            lineups.append('|');
        }
        // kick-off, a home goal by line 1 at 12', an away card for line 2 at 30', half time
        String detail = "Home Name|Away Name|" + lineups + "Notes|\0\0\0\0^\16\14\1\0^\11\36\0\2^\1\55\0\0^";
        byte[] m = RecordStoreDb.getObjectData((byte) 6, (short) 0);
        for (int i = 0; i + 18 <= m.length; i += 18) {
            // ISO-8859-1 maps each char to exactly one byte, so the octal escapes arrive as those
            // raw byte values.
            byte[] data = detail.getBytes("ISO-8859-1");
            // Stores the detail as object 8 under the short at offset 2 of each entry, so
            // whichever match is selected finds it.
            AppData.saveRecord((byte) 8, RecordStoreDb.readShort(m, i + 2), true, false, data, 0, data.length);
        }
        MatchScreen screen = open();
        CalendarEntry match = MatchScreen.getMatch(screen);
        String home = match.getHomeTeam().getShortName(), away = match.getAwayTeam().getShortName();
        // formatSide is private and static, so it is called by reflection. The results show the
        // short name, five spaces and the goals.
        Method side = MatchScreen.class.getDeclaredMethod("formatSide", CalendarEntry.class, boolean.class);
        side.setAccessible(true);
        assertEquals(home + "     3", side.invoke(null, match, true));
        assertEquals(away + "     1(4)", side.invoke(null, match, false));
        assertTrue(((String) ResultScreenTest.field(screen, "matchHeader")).indexOf(": Home Name<BR>") > 0);
        PagedList events = (PagedList) ((Vector) ResultScreenTest.field(screen, "panels")).elementAt(0);
        // Minute/text pairs: kick-off at 0 and half time at 45 use messages 56 and 57. Each event
        // shows the lineup name with the team's short name in brackets.
        String[] expected = {"0", Messages.get(56), "12", "H1 (" + home + ")", "30", "A2 (" + away + ")", "45", Messages.get(57)};
        assertEquals(4, events.getItemCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[2 * i], ResultScreenTest.field(events.getItem(i), "minute"));
            assertEquals(expected[2 * i + 1], events.getItem(i).text);
        }
        back();
    }

    @Test
    public void theTeamRowOpensTheSquadByPositionWithTheTeamTextAndASquadRowThePlayerPage() throws Exception {
        setLive(-50, 0, 0, 99, 0x41);
        Team home = MatchScreen.getMatch(open()).getHomeTeam();
        // Two RIGHT presses reach the team row, and FIRE opens its entry form (scene 12).
        App.key(App.RIGHT);
        App.key(App.RIGHT);
        App.key(App.FIRE);
        App.waitFor(12);
        unnamed.ScrollList pages = ((EntryForm) App.screen.getCurrentState()).listView;
        // The player-page list has a second page only when the team has a nonzero page id.
        assertEquals(home.getPageId() != 0 ? 2 : 1, pages.getItemCount());
        PagedList squad = (PagedList) pages.getItem(0);
        // Heading rows must come in strictly rising position order, and each player row must carry
        // the rank of the last heading above it.
        int rank = 0;
        for (int i = 0; i < squad.getItemCount(); i++) {
            if (squad.getItem(i) instanceof EntryRow) {
                assertEquals(rank, ((EntryRow) squad.getItem(i)).info.rank);
            } else {
                int next = 1;
                // Finds which of messages 189–193 the heading shows. For example, text equal to
                // message 190 stops with next = 2, and text matching none gives next = 6.
                while (next < 6 && !Messages.get(188 + next).equals(squad.getItem(i).text)) {
                    next++;
                }
                assertTrue(next > rank);
                rank = next;
            }
        }
        // At least one heading beyond the first position must have been seen.
        assertTrue(rank > 1);
        App.key(App.DOWN);
        // The cast fails unless DOWN has left a player row selected.
        EntryRow player = (EntryRow) squad.getSelectedItem();
        App.key(App.FIRE);
        App.waitFor(4);
        // The player page (scene 4) carries the player's page id as its actionCode.
        assertEquals(new Short((short) player.info.pageId), ResultScreenTest.field(App.screen.getCurrentState(), "actionCode"));
        // Backs out to the form and then to the match, so that back() can return to the live list.
        App.key(App.SOFT_RIGHT);
        App.waitFor(12);
        App.key(App.SOFT_RIGHT);
        App.waitFor(7);
        back();
    }

    @Test
    public void theReminderOfAMatchToComeWritesOneCalendarEvent() throws Exception {
        // A kick-off ninety minutes ahead, converted from minutes to milliseconds.
        long start = setLive(90, 99, 99, 99, 0) * 60000L;
        MatchScreen screen = open();
        int before = EventList.entries().size();
        int position = menu().indexOf(new Integer(24));
        // The index must be above 0, so the command is listed and needs at least one DOWN to
        // reach.
        assertTrue(position > 0);
        App.key(App.SOFT_LEFT);
        for (int i = 0; i < position; i++) {
            App.key(App.DOWN);
        }
        App.key(App.FIRE);
        Vector events = EventList.entries();
        // Polls up to 20 × 100 ms, because the event is written after the key thread has returned.
        for (int i = 0; i < 20 && events.size() == before; i++) {
            Thread.sleep(100);
            events = EventList.entries();
        }
        CalendarEntry match = MatchScreen.getMatch(screen);
        assertEquals(before + 1, events.size());
        // The end lies 7200000 ms (two hours) after the start, and the summary joins the app name
        // and both full team names.
        assertEquals("106=" + start + ";102=" + (start + 7200000) + ";100=600;107=" + Screens.getAppName() + " "
                + match.getHomeTeam().getName() + " vs. " + match.getAwayTeam().getName() + ";", events.lastElement());
        back();
    }

    @Test
    public void aMatchAlreadyStartedOffersNoReminderAndTheCommandWritesNothing() throws Exception {
        // Kick-off one minute ago, so the match has already started.
        setLive(-1, 0, 0, 99, 0x11);
        MatchScreen screen = open();
        assertFalse(menu().contains(new Integer(24)));
        int before = EventList.entries().size();
        // Calling the command directly shows it writes nothing even when it is invoked without the
        // menu.
        screen.handleCommand(24, null);
        Thread.sleep(500);
        assertEquals(before, EventList.entries().size());
        back();
    }
}
