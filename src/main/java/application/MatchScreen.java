/*
 * Shows one match as a scoreboard above a list of pages: event timelines, a text page with date,
 * teams and notes, and up to two lineup lists. loadMatchData re-reads the CalendarEntry, splits
 * its type-8 record into six fields and builds every page from them. load runs it once, and reload
 * runs it again while restoring the selected page and position. paint draws the header, scores,
 * alert highlights and a row of markers. The alert flags come from the array passed in at
 * construction and are cleared on any key or on stop, and the soft-key menu is rebuilt whenever
 * the selected page or event panel changes.
 */
package application;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import unnamed.Callback;
import unnamed.EventScheduler;
import unnamed.GameScreen;
import unnamed.GameUtils;
import unnamed.Interactive;
import unnamed.ItemSelectionListener;
import unnamed.Menu;
import unnamed.MenuItem;
import unnamed.ModalPanel;
import unnamed.PagedList;
import unnamed.RecordFormatException;
import unnamed.RecordStoreDb;
import unnamed.ScrollList;
import unnamed.Slider;
import unnamed.SoftKeyMenu;
import unnamed.TextRenderer;
import unnamed.Widget;
import unnamed.ListItem;

public class MatchScreen extends Widget implements ItemSelectionListener, Interactive, Callback {
    private String matchTitle;
    private String homeTeamName;
    private String awayTeamName;
    /**
     * Raw bytes of the sixth record field, parsed into events only while the list is being built.
     */
    private byte[] eventLog;
    private ItemData[] homeLineup;
    private ItemData[] awayLineup;
    /**
     * True until load has run loadMatchData once; later data refreshes go through reload.
     */
    private boolean firstLoad = true;
    private String matchDate;

    /**
     * Event views that can fill the event page: all events first, then, where they differ, events
     * without text entries and highlighted events. Only the one at panelIndex sits in the list.
     */
    private Vector panels;
    private int panelIndex;
    private String matchHeader;
    private String notes;

    private CalendarEntry match;
    private Image scoreboardImage;
    private Image iconImage;
    private int iconHeight;
    private FixturesScreen fixturesScreen;
    /**
     * The constructor replaces this with the array from state[2], so changes made here are seen by
     * whoever holds that array. Entries 0 and 1 highlight the home and away score boxes.
     */
    private boolean[] alerts = new boolean[5];
    private ScrollList list;

    public MatchScreen(GameScreen screen, byte id, Object[] state) {
        super(screen, id);
        // state holds the fixtures screen, the match entry and the alert flags, in that order.
        fixturesScreen = (FixturesScreen) state[0];
        match = (CalendarEntry) state[1];
        alerts = (boolean[]) state[2];

    }

    /**
     * Each panel takes the list's bounds, so the list must exist first, and it starts scrolled to
     * its maximum position. Every panel joins panels, but the caller decides whether it also goes
     * into the list.
     */
    private EventListView buildPanel(TextItem[] items) {
        EventListView panel = new EventListView(this, this.screen, this.graphics, 0, this.list.getY(),
                AppConstants.screenWidth, this.list.getHeight(), 18, Messages.get(198));
        panel.buildEvents(items);
        panel.updateScroll();
        panel.setPosition((double) panel.getMaxPosition());
        this.panels.addElement(panel);
        return panel;
    }

    /**
     * Loads the scoreboard and icon images that painting and drawIcon need. Data is loaded and the
     * menu built only on the first call; later refreshes go through reload.
     */
    public final void load() {
        this.scoreboardImage = GameUtils.loadImage("scoreboard");
        this.iconImage = GameUtils.loadImage("mamiconos");
        this.iconHeight = this.iconImage.getHeight();
        if (this.firstLoad) {
            loadMatchData();
            this.setupSoftKeys(this.screen.getButtonBar());
            this.firstLoad = false;
        }
    }

    private void loadMatchData() {
        try {
            // Fields are reset first so that a field missing from the record does not keep a value
            // from an earlier load.
            this.homeTeamName = "";
            this.awayTeamName = "";
            this.homeLineup = null;
            this.awayLineup = null;
            this.notes = "";
            this.eventLog = null;
            // If no entry matches, match becomes null and the next line throws, which the catch
            // below turns into an IllegalStateException.
            this.match = this.findMatch();
            byte[] raw = RecordStoreDb.getObjectData((byte) 8, this.match.getId());
            AppData.loadCache();
            byte dateFormat = AppData.getDateFormat();
            byte timeFormat = AppData.getTimeFormat();
            // The date line is weekday, date, then time, each formatted per the stored settings.
            Calendar calendar = RecordStoreDb.toCalendar(this.match.getStartTime());
            this.matchDate = RecordStoreDb.getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + " "
                    + Screens.formatCalendarDate(calendar, dateFormat) + " " + Screens.formatTime(calendar, timeFormat);
            // The record is split on separator byte 124 into six fields: home name, away name,
            // home lineup, away lineup, notes and event log. Each field may be null.
            Vector fields = GameUtils.splitFields(raw, (byte) 124, 6);
            if (fields.elementAt(0) != null) {
                this.homeTeamName = new String((byte[]) fields.elementAt(0));
            }
            if (fields.elementAt(1) != null) {
                this.awayTeamName = new String((byte[]) fields.elementAt(1));
            }
            // The header uses <BR> breaks for the text page: date line, label 20 with the home
            // name, label 13 with the away name, then a blank line.
            this.matchHeader = (this.matchDate + "<BR>") + Messages.get(20)
                    + ": " + this.homeTeamName + "<BR>" + Messages.get(13) + ": " + this.awayTeamName + "<BR><BR>";
            if (fields.elementAt(2) != null) {
                this.homeLineup = this.parseLineup((byte[]) fields.elementAt(2));
            }
            if (fields.elementAt(3) != null) {
                this.awayLineup = this.parseLineup((byte[]) fields.elementAt(3));
            }
            if (fields.elementAt(4) != null) {
                this.notes = new String((byte[]) fields.elementAt(4));
            }
            if (fields.elementAt(5) != null) {
                this.eventLog = (byte[]) fields.elementAt(5);
            }
            // A new list replaces any earlier one, so reload starts from a fresh set of pages.
            this.list = new ScrollList(this.screen, this.graphics, 0, 73, AppConstants.screenWidth, this.getListHeight());
            this.list.setListener(this);
            TextItem[] allEvents;
            if (this.eventLog != null
                    && (allEvents = DateSection.parseLogEntries(this.eventLog)) != null && allEvents.length > 0) {
                // Only the all-events panel is added to the list; the filtered panels are kept in
                // panels for the next and previous commands. A filter yields a panel only if it
                // removes something: 10 events, 7 without text and 2 highlighted give three
                // panels, while 10, 10 and 2 give two.
                this.panels = new Vector(3);
                this.list.addItem(this.buildPanel(allEvents));
                TextItem[] nonHeaders;
                if ((nonHeaders = DateSection.withoutTextEvents(allEvents)) != null && nonHeaders.length > 0) {
                    if (nonHeaders.length < allEvents.length) {
                        this.buildPanel(nonHeaders);
                    }
                    TextItem[] highlighted;
                    if ((highlighted = DateSection.keepHighlighted(nonHeaders)) != null
                            && highlighted.length > 0 && highlighted.length < nonHeaders.length) {
                        this.buildPanel(highlighted);
                    }
                }
                // Index 0 is the all-events panel, the one placed in the list.
                this.panelIndex = 0;
            }
            String text;
            // The text page holds the header followed by the notes.
            if ((text = this.matchHeader + this.notes) != null && text.length() > 0) {
                this.list.addItem(new TextFieldItem(this, this.screen, text, 0,
                        this.list.getY(), AppConstants.screenWidth, this.getListHeight(), Messages.get(199)));
            }
            ItemData[] homeStarters = this.homeLineup;
            ItemData[] awayStarters = this.awayLineup;
            Team home = this.match.getHomeTeam();
            // A lineup is shown only with at least 11 entries, the starters. A team with details still
            // gets a list holding just its team item.
            if ((homeStarters != null && homeStarters.length >= 11) || home.hasDetails()) {
                IconListScreen lineupList = new IconListScreen(this.screen, this.graphics, 0,
                        this.list.getY(), AppConstants.screenWidth, this.list.getHeight(), 24, this, home.getName(), 25);
                if (home.hasDetails()) {
                    lineupList.addBottomItem(home);
                }
                if (homeStarters != null && homeStarters.length >= 11) {
                    lineupList.addItems(homeStarters);
                }
                lineupList.selectFirst();
                this.list.addItem(lineupList);
            }
            Team away = this.match.getAwayTeam();
            if ((awayStarters != null && awayStarters.length >= 11) || away.hasDetails()) {
                IconListScreen lineupList = new IconListScreen(this.screen, this.graphics, 0,
                        this.list.getY(), AppConstants.screenWidth, this.list.getHeight(), 24, this, away.getName(), 25);
                if (away.hasDetails()) {
                    lineupList.addBottomItem(away);
                }
                if (awayStarters != null && awayStarters.length >= 11) {
                    lineupList.addItems(awayStarters);
                }
                lineupList.selectFirst();
                this.list.addItem(lineupList);
            }
            // The title joins the two Team objects through their string form.
            this.matchTitle = this.match.getHomeTeam() + " - " + this.match.getAwayTeam();
        } catch (Throwable e) {
            // Any failure while building, such as a malformed lineup, becomes an
            // IllegalStateException with message 9.
            GameUtils.log("ERRORRR!! " + e.toString());
            throw new IllegalStateException(Messages.get(9));
        }
    }

    public final void unload() {
        // Only the images are released; the built pages stay, and load fetches the images again.
        this.scoreboardImage = null;
        this.iconImage = null;
    }

    public final void paint() {
        this.screen.resetClip();
        TextRenderer renderer;
        (renderer = Screens.getTitleFont()).setGraphics(this.graphics);
        Screens.drawHeader(this.graphics, this.matchTitle, 0, 0, AppConstants.screenWidth,
                AppConstants.screenHeight - this.screen.getBarHeight());
        GameUtils.drawImage(this.graphics, this.scoreboardImage, 0, 25);
        if (this.alerts[0]) {
            // Flag 0 highlights the home score box and flag 1 the away box at the mirrored
            // position, each 96 by 19 px at y 30. The scores are then drawn over them.
            GameUtils.fillVerticalGradient(this.graphics, 16100647, 13506080, 19, 30, 96, 19);
        }
        if (this.alerts[1]) {
            GameUtils.fillVerticalGradient(this.graphics, 16100647, 13506080, AppConstants.screenWidth - 115, 30, 96, 19);
        }
        renderer.setColor(16777215);
        renderer.setGraphics(this.graphics);
        renderer.drawAligned(formatSide(this.match, true), 19, 30, 96, 2);
        renderer.drawAligned(formatSide(this.match, false), AppConstants.screenWidth - 115, 30, 96, 2);
        // The marker count comes from the entry's flagsHigh value. The last drawn marker gets the
        // second color unless the match kind is 6.
        short markerCount = this.match.getFlagsHigh();
        byte matchKind = this.match.getKind();
        int x = 21;
        // one marker per slot; slots 6 and 12 are skipped and the row continues on the right half at slot 7
        for (int i = 1; i <= markerCount; i++) {
            if (i != 6 && i != 12) {
                if (i == 7) {
                    x = AppConstants.screenWidth - 113;
                }
                this.graphics.setColor(16711680);
                if (i == markerCount && matchKind != 6) {
                    this.graphics.setColor(65280);
                }
                this.graphics.fillRect(x, 60, 16, 7);
            }
            // x advances even for skipped slots: slots 1 to 5 sit at 21, 40, 59, 78 and 97, slot 7
            // restarts at screenWidth - 113 and slot 8 sits at screenWidth - 94.
            x += 19;
        }
        this.list.paint(false);
    }

    private static String formatSide(CalendarEntry match, boolean home) {
        try {
            // Example: short name ABC with goals 2 and detail 1 gives ABC, five spaces, then 2(1).
            // Detail 99 gives just 2, and goals 99 gives --. Any exception, such as a missing
            // team, also yields --.
            String shortName = home ? match.getHomeTeam().getShortName() : match.getAwayTeam().getShortName();
            byte goals = home ? match.getHomeGoals() : match.getAwayGoals();
            byte detail = home ? match.getHomeDetail() : match.getAwayDetail();

            // 99 marks a value that is not set
            return shortName + "     " + (goals == 99 ? "--"
                    : detail == 99 ? String.valueOf(goals)
                    : goals + "(" + detail + ")");
        } catch (Exception ex) {
            return "--";
        }
    }

    public final void start() {
    }

    /**
     * Clears all five alert flags so no score box stays highlighted after returning.
     */
    public final void stop() {
        this.list.refreshLayout();
        this.alerts[4] = false;
        this.alerts[3] = false;
        this.alerts[2] = false;
        this.alerts[1] = false;
        this.alerts[0] = false;
    }

    public final void setupSoftKeys(SoftKeyMenu buttonBar) {
        AppData.loadCache();
        Menu menu;
        (menu = new Menu(this.screen)).addItem(new MenuItem(6, null, Screens.getLabel(6), null));
        // The next and previous items appear only while an event page is selected, and only when
        // such a panel exists: with three panels at index 0, only next is offered.
        if (this.list.getSelectedItem() instanceof EventListView) {
            if (this.panelIndex < this.panels.size() - 1) {
                menu.addItem(new MenuItem(22, null, Screens.getLabel(22), null));
            }
            if (this.panelIndex > 0) {
                menu.addItem(new MenuItem(21, null, Screens.getLabel(21), null));
            }
        }
        boolean canSchedule = false;
        // getStartTime is in minutes, so it is scaled to milliseconds before it is compared with
        // the clock. The alert item also needs PIM support and a parent that is a live
        // FixturesScreen; the parent is cast to that type.
        if (true && this.match.getStartTime() * 60L * 1000L > System.currentTimeMillis()
                && GameUtils.supportsPim()) {
            canSchedule = true;
        }
        if (canSchedule && ((FixturesScreen) this.parent).isLive) {
            menu.addItem(new MenuItem(24, null, Screens.getLabel(24), null));
        }
        menu.addItem(new MenuItem(28, null, Screens.getLabel(28), null));
        menu.addItem(new MenuItem(11, null, Screens.getLabel(11), null));
        menu.addItem(new MenuItem(3, null, Screens.getLabel(3), null));
        // In trial mode the built menu is dropped and only items 6 and 11 remain.
        if (AppData.isTrialActive()) {
            menu = new Menu(this.screen);
            menu.addItem(new MenuItem(6, null, Screens.getLabel(6), null));
            menu.addItem(new MenuItem(11, null, Screens.getLabel(11), null));
        }
        // This runs again on every scroll end and panel switch, so the bar is reset before the new
        // menu and labels are set.
        buttonBar.reset();
        buttonBar.setMenu(menu);
        buttonBar.setLeftLabel(14, Screens.getLabel(14));
        buttonBar.setRightLabel(7, Screens.getLabel(7));
        buttonBar.setIndicatorState(this.list.getSelectedIndex() > 0, this.list.getSelectedIndex() < this.list.getItemCount() - 1);
    }

    public final void handleKey(int keyCode) {
        // Any key press clears every alert highlight before it is handled.
        this.alerts[4] = false;
        this.alerts[3] = false;
        this.alerts[2] = false;
        this.alerts[1] = false;
        this.alerts[0] = false;
        switch (this.screen.getGameAction(keyCode)) {
            case Canvas.UP:
            case Canvas.DOWN: {
                this.list.handleKey(keyCode);
                return;
            }
            case Canvas.LEFT:
            case Canvas.RIGHT: {
                this.list.handleKey(keyCode);
                return;
            }
            case Canvas.FIRE: {
                this.list.getSelectedItem().onKey(keyCode);
                return;
            }
            default: {
                // Keys whose game action is none of the five above arrive here. Key 1 pages an
                // event view one way and key 7 the other; other pages ignore both.
                if (keyCode == Canvas.KEY_NUM1) {
                    Slider selected;
                    if ((selected = this.list.getSelectedItem()) != null && selected instanceof EventListView) {
                        ((EventListView) selected).scrollPage(true);
                    }
                } else if (keyCode == Canvas.KEY_NUM7) {
                    Slider selected;
                    if ((selected = this.list.getSelectedItem()) != null && selected instanceof EventListView) {
                        ((EventListView) selected).scrollPage(false);
                    }
                }
                return;
            }
        }
    }

    private ItemData[] parseLineup(byte[] data) throws RecordFormatException {
        // Records are split on separator byte 59. Example: an 8-byte record gives a 5-byte label,
        // flags from byte 5, and pageId (byte 6 << 8) + byte 7, so 0x01 then 0x2C give 300. The
        // first 11 records are marked as starters.
        Vector records = GameUtils.splitRecords(data, (byte) 59);
        ItemData[] entries = new ItemData[records.size()];
        try {
            // each record: label bytes, then a kind byte and a two-byte big-endian value
            for (int i = 0; i < records.size(); i++) {
                byte[] record;
                int end = (record = (byte[]) records.elementAt(i)).length;
                entries[i] = new ItemData();
                entries[i].label = GameUtils.bytesToString(record, 0, end - 3);
                entries[i].flags = record[end - 3];
                int high = record[end - 2] & 255;
                int low = record[end - 1] & 255;
                entries[i].pageId = (high << 8) + low;
                entries[i].starter = i < 11;
            }
            return entries;
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new RecordFormatException("");
        }
    }

    private int getListHeight() {
        // 73 is the list's top, under the header and scoreboard; for example, a 320 px screen with
        // a 30 px bar leaves 217 px.
        return AppConstants.screenHeight - this.screen.getBarHeight() - 73;
    }

    /**
     * Reloads entries and returns the one whose id matches the current match. Live mode loads with
     * competition id 0. Any error is swallowed and gives null.
     */
    private CalendarEntry findMatch() {
        CalendarEntry[] matches;
        CalendarEntry result = null;
        try {
            short competitionId = (short) (this.fixturesScreen.isLive ? 0L : this.match.getCompetitionId());
            Team[] teams = Team.loadTeams(competitionId);
            matches = CalendarEntry.loadEntries(competitionId, teams, this.fixturesScreen.isLive);
            for (int i = 0; i < matches.length; i++) {
                // The loop does not stop at a hit, so with duplicate ids the last one wins.
                if (matches[i].getId() == this.match.getId()) {
                    result = matches[i];
                }
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Each icon index maps to a fixed horizontal slice of the icon sheet. Unknown values draw
     * nothing. This needs iconImage loaded, which load does and unload undoes.
     */
    final void drawIcon(byte icon, int x, int y) {
        switch (icon) {
            case 0: {
                GameUtils.drawImageRegion(this.graphics, this.iconImage, 20, 0, 15, this.iconHeight, x, y);
                break;
            }
            case 1: {
                GameUtils.drawImageRegion(this.graphics, this.iconImage, 35, 0, 16, this.iconHeight, x, y);
                break;
            }
            case 2: {
                GameUtils.drawImageRegion(this.graphics, this.iconImage, 105, 0, 15, this.iconHeight, x, y);
                break;
            }
            case 3: {
                GameUtils.drawImageRegion(this.graphics, this.iconImage, 75, 0, 15, this.iconHeight, x, y);
                break;
            }
            case 4: {
                GameUtils.drawImageRegion(this.graphics, this.iconImage, 0, 0, 10, this.iconHeight, x, y);
                break;
            }
            case 5: {
                GameUtils.drawImageRegion(this.graphics, this.iconImage, 10, 0, 10, this.iconHeight, x, y);
                break;
            }
            case 6: {
                GameUtils.drawImageRegion(this.graphics, this.iconImage, 63, 0, 12, this.iconHeight, x, y);
                break;
            }
            case 7: {
                GameUtils.drawImageRegion(this.graphics, this.iconImage, 51, 0, 12, this.iconHeight, x, y);
                break;
            }
            case 8: {
                GameUtils.drawImageRegion(this.graphics, this.iconImage, 90, 0, 15, this.iconHeight, x, y);
                break;
            }
        }
    }

    public final void dispose() {
    }

    public final void handleCommand(int command, Object param) {
        switch (command) {
            case 6: {
                // Flagged matches refresh with zero ids. Otherwise the refresh is scoped by
                // competition id, and in live mode the match id is 0.
                if (this.match.isLive()) {
                    ModalPanel.runUpdate(this.screen,
                            new ServerRequest[]{new ServerRequest((byte) 5, (short) 0),
                                new ServerRequest((byte) 4, (short) 0),
                                new ServerRequest((byte) 6, (short) 0),
                                new ServerRequest((byte) 8, (short) 0)}, 0,
                            true, false, false, 0, true);
                    return;
                } else {
                    ModalPanel.runUpdateStatus(this.screen,
                            new ServerRequest[]{new ServerRequest((byte) 5, this.match.getCompetitionId()),
                                new ServerRequest((byte) 4, this.match.getCompetitionId()),
                                new ServerRequest((byte) 6, this.match.getCompetitionId()),
                                new ServerRequest((byte) 8, this.fixturesScreen.isLive ? (short) 0 : this.match.getId())},
                            this.match.getCompetitionId());
                    return;
                }
            }
            case 3: {
                Screens.showMessageAlert(204);
                return;
            }
            case 21: {
                // Moves to the previous panel, clamped at 0; refreshPanel then swaps it into the
                // list.
                this.panelIndex--;
                if (this.panelIndex < 0) {
                    this.panelIndex = 0;
                }
                this.refreshPanel();
                return;
            }
            case 22: {
                // Moves to the next panel, clamped at the last: with 3 panels, index 2 stays 2.
                this.panelIndex++;
                if (this.panelIndex > this.panels.size() - 1) {
                    this.panelIndex = this.panels.size() - 1;
                }
                this.refreshPanel();
                return;
            }
            case 24: {
                Date alertDate = new Date();
                Date now = new Date();
                // The start time is in minutes, and the check is repeated because the time may
                // have passed since the menu was built.
                alertDate.setTime(this.match.getStartTime() * 60 * 1000L);
                if (alertDate.getTime() > now.getTime() && GameUtils.supportsPim()) {
                    new EventScheduler().schedule(
                            alertDate, Screens.getAppName() + " "
                                    + this.match.getHomeTeam() + " vs. "
                                    + this.match.getAwayTeam());
                }
                return;
            }
            case 28: {
                // Opens screen 5 for the competition. A live match requests its own competition
                // id, otherwise the fixtures screen's id is requested. The parameters always carry
                // the match's competition id and name.
                if (this.match.isLive()) {
                    Screens.tryAction((byte) 5,
                            new ServerRequest[]{new ServerRequest((byte) 9, this.match.getCompetitionId())},
                            true, new Object[]{new Short(this.match.getCompetitionId()),
                                AppData.getCompetitionName(this.match.getCompetitionId())}, false, false, true, -1, false);
                } else {
                    Screens.tryAction((byte) 5,
                            new ServerRequest[]{new ServerRequest((byte) 9, this.fixturesScreen.competitionId)},
                            false, new Object[]{new Short(this.match.getCompetitionId()),
                                AppData.getCompetitionName(this.match.getCompetitionId())}, true, false, false, -1, false);
                }
                return;
            }
            default: {
                Screens.handleCommand(command, param);
                break;
            }
        }
    }

    private void refreshPanel() {
        // The selected slot is replaced, and it holds the event page because the commands that
        // call this are offered only while an EventListView is selected.
        this.list.setItem(this.list.getSelectedIndex(), (EventListView) this.panels.elementAt(this.panelIndex));
        // Soft keys are rebuilt because the next and previous items depend on panelIndex.
        this.setupSoftKeys(this.screen.getButtonBar());
        this.screen.getButtonBar().paint();
        this.paint();
        this.screen.flushScreen();
    }

    public final void pointerPressed(int x, int y) {
        this.list.onPointerPressed(x, y);
    }

    public final void pointerDragged(int x, int y, int dx, int dy) {
        this.list.onPointerDragged(x, y, dx, dy);
    }

    public final void pointerReleased(int x, int y) {
        this.list.onPointerReleased(x, y);
    }

    public final void reload() {
        // The selection, the scroll position and, for paged pages, the inner selection are saved
        // before loadMatchData replaces the list and its panels.
        int listIndex = this.list.getSelectedIndex();
        double scroll = this.list.getSelectedItem().getPosition();
        int itemIndex = -1;
        if (this.list.getSelectedItem() instanceof PagedList) {
            itemIndex = ((PagedList) this.list.getSelectedItem()).getSelected();
        }
        this.loadMatchData();
        if (this.enabled) {
            this.setupSoftKeys(this.screen.getButtonBar());
        }
        if (this.list.isValidIndex(listIndex)) {
            this.list.scrollToItem(listIndex);
            // Event pages keep the end position set by buildPanel. On other pages the saved scroll
            // is applied only if the rebuilt page is long enough, and the inner selection only if
            // that index still exists.
            if (!(this.list.getSelectedItem() instanceof EventListView)) {
                if (scroll <= this.list.getSelectedItem().getMaxPosition()) {
                    this.list.getSelectedItem().setPosition(scroll);
                }
                if (itemIndex != -1 && this.list.getSelectedItem() instanceof PagedList && itemIndex < ((PagedList) this.list.getSelectedItem()).getItemCount()) {
                    ((PagedList) this.list.getSelectedItem()).setSelected(itemIndex, (byte) 0);
                }
            }
        }
    }

    public final void onItemSelected(int index, ListItem item) {
        if (item instanceof TeamItem) {
            // Team details open screen 12. A request is added only for a nonzero squad or page id,
            // so the array can hold null slots, while params always carry both ids and the name.
            Team team = ((TeamItem) item).team;
            short squadId = team.getSquadId();
            short textId = team.getPageId();
            String title = team.getName();
            Object[] params = new Object[3];
            ServerRequest[] requests = new ServerRequest[3];
            params[0] = new Short(squadId);
            if (squadId != 0) {
                requests[0] = new ServerRequest((byte) 21, squadId);
            }
            params[1] = new Short(textId);
            if (textId != 0) {
                requests[1] = new ServerRequest((byte) 7, textId);
            }
            params[2] = title;
            Screens.tryActionChecked((byte) 12, requests, false, params, false, false, false, -1);
        } else if (item instanceof IconListItem) {
            IconListItem lineupItem;
            // A lineup entry opens its page only when it has a nonzero page id, and its label is
            // passed as the title.
            if ((lineupItem = (IconListItem) item).info.pageId != 0) {
                Object[] params = new Object[]{new Byte((byte) 7), new Short((short) lineupItem.info.pageId), lineupItem.info.label, "", new Integer(196)};
                // firstLoad stays false, so load on return only reloads the images and keeps the
                // built pages.
                this.firstLoad = false;
                Screens.tryAction((byte) 4,
                        new ServerRequest[]{new ServerRequest((byte) 7, (short) lineupItem.info.pageId)},
                        false, params, false, false, false, -1, false);
            }
        }
    }

    public final void onScrollEnd() {
        // Scrolling can change the selected page, and with it the panel items, so the whole menu
        // is rebuilt.
        this.setupSoftKeys(this.screen.getButtonBar());
        this.screen.getButtonBar().paint();
        this.screen.flushScreen();
    }

    public final void beforePaintItems() {
    }

    public final void onItemFocused(int index, ListItem item, boolean animated) {
    }

    /**
     * Package-level accessors that let other classes read the match and the parsed lineups.
     */
    static CalendarEntry getMatch(MatchScreen screen) {
        return screen.match;
    }

    static ItemData[] getHomeLineup(MatchScreen screen) {
        return screen.homeLineup;
    }

    static ItemData[] getAwayLineup(MatchScreen screen) {
        return screen.awayLineup;
    }
}
