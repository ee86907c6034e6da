/*
 * Shows a 28-cell grid of days, from the week before the current one through two weeks after it,
 * and marks the days that have calendar records in store 6. The constructor works out the dates,
 * the labels, today's cell and the month title. load scans the store to fill hasEntry and
 * entryDays, and drawCalendar paints either the whole grid or only the old and new cursor cells.
 * Keys and taps move the cursor, and opening a marked day switches to state 6 with the date range
 * and the list of marked days.
 */
package application;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import unnamed.GameScreen;
import unnamed.GameUtils;
import unnamed.RecordStoreDb;
import unnamed.SoftKeyMenu;
import unnamed.TextRenderer;
import unnamed.Widget;

public final class CalendarScreen extends Widget {
    private Date rangeStart = new Date();
    private Date rangeEnd = new Date();
    private long rangeStartMinutes;
    private long rangeEndMinutes;
    /**
     * One Date per grid cell in row-major order: index 0 is the first day of the previous week,
     * index 7 the first day of the current week and index 27 the last shown day.
     */
    private Date[] days = new Date[28];
    private Date[] entryDays;
    /**
     * Filled by load; cell i is true when some record starts during days[i]. Drawing, taps and
     * FIRE all read it.
     */
    private boolean[] hasEntry = new boolean[28];
    private String[] dayLabels = new String[28];
    private int todayIndex = 0;
    /**
     * Position within entryDays of the day being opened, which is passed on to state 6.
     */
    private int selectedEntryIndex = 0;
    private int cursor = 0;
    /**
     * The cell that was selected before the last key move; the partial redraw restores it.
     */
    private int previousCursor = 0;
    private long todayMillis;
    private Date weekStart;
    private String monthTitle;
    /**
     * Message ids: a month name is monthNameBase + Calendar.MONTH (0..11, so 138..149), and a day
     * header is dayNameBase + column (131..137).
     */
    private int monthNameBase = 138;
    private int dayNameBase = 131;
    private TextRenderer font = Screens.getTitleFont();
    private Image selectIcon;
    private Image calendarIcon;

    public CalendarScreen(GameScreen screen, byte type, Object[] params) {
        super(screen, type);
        // Truncates to a whole day in milliseconds, then shifts by RecordStoreDb.TIMEZONE_OFFSET.
        this.todayMillis = (new Date()).getTime() / 86400000L * 86400000L;
        this.todayMillis -= RecordStoreDb.TIMEZONE_OFFSET;
        Date today = new Date();
        today.setTime(this.todayMillis);
        RecordStoreDb.CALENDAR.setTime(today);
        this.todayMillis = (RecordStoreDb.CALENDAR.getTime()).getTime();
        this.weekStart = new Date();
        // Calendar.DAY_OF_WEEK counts Sunday as 1, so going back (DAY_OF_WEEK - 1) days lands on
        // the Sunday of the current week; on a Wednesday (4) that is three days back.
        this.weekStart.setTime(this.todayMillis - (RecordStoreDb.CALENDAR.get(Calendar.DAY_OF_WEEK) - 1) * 86400000L);

        // the grid shows the previous week and the three weeks from the current one
        this.rangeStart = new Date();
        this.rangeStart.setTime(this.weekStart.getTime() - 604800000L);
        this.rangeEnd = new Date();
        // 1728000000 ms is 20 days, so adding one more day minus one second makes rangeEnd the
        // last second of cell 27, and the range covers exactly the 28 cells.
        this.rangeEnd.setTime(this.weekStart.getTime() + 1728000000L + 86400000L - 1000L);

        // i runs from -7 to 20, so cell i + 7 is i days from weekStart.
        for (int i = -7; i < 21; i++) {
            this.days[i + 7] = new Date();
            this.days[i + 7].setTime(this.weekStart.getTime() + i * 86400000L);
            RecordStoreDb.CALENDAR.setTime(this.days[i + 7]);
            this.dayLabels[i + 7] = String.valueOf(RecordStoreDb.CALENDAR.get(Calendar.DAY_OF_MONTH));
            // Exact millisecond match. If no cell matches, todayIndex stays 0.
            if (this.days[i + 7].equals(today)) {
                this.todayIndex = i + 7;
                this.todayMillis = this.days[i + 7].getTime();
            }
        }

        // The cursor starts on today's cell.
        this.cursor = this.todayIndex;
        RecordStoreDb.CALENDAR.setTime(this.rangeStart);
        int monthIndex = RecordStoreDb.CALENDAR.get(Calendar.MONTH);
        this.monthTitle = Messages.get(this.monthNameBase + monthIndex);
        RecordStoreDb.CALENDAR.setTime(this.rangeEnd);
        // When the grid spans two months the title names both; months 2 and 3 give message 140, "
        // / ", then message 141.
        if (monthIndex != RecordStoreDb.CALENDAR.get(Calendar.MONTH)) {
            this.monthTitle = this.monthTitle + " / " + Messages.get(this.monthNameBase + RecordStoreDb.CALENDAR.get(Calendar.MONTH));
        }
    }

    /**
     * Clears the date fields. load, drawing and selection all read them, so none of those may run
     * after this.
     */
    public final void dispose() {
        this.rangeStart = null;
        this.rangeEnd = null;
        this.weekStart = null;
        this.days = null;
    }

    /**
     * Must run before paint and any input, since hasEntry and entryDays are filled here; this
     * method only ever sets flags to true and never clears them.
     */
    public final void load() {
        Vector<Date> entries = new Vector();
        short[] categoryIds = RecordStoreDb.getSortedIds((byte)6);
        // Record start times are stored in minutes, so the range bounds are converted to minutes
        // before comparing.
        this.rangeStartMinutes = this.rangeStart.getTime() / 60000L;
        this.rangeEndMinutes = this.rangeEnd.getTime() / 60000L;

        for (int cat = 0; cat < categoryIds.length; cat++) {
            byte[] data;
            if (categoryIds[cat] != 0 && (
                data = RecordStoreDb.getObjectData((byte)6, categoryIds[cat])) != null)
            {
                for (int i = 0; i < data.length / CalendarEntry.RECORD_SIZE; i++) {
                    long entryTime = RecordStoreDb.readInt(data, i * CalendarEntry.RECORD_SIZE + 4);
                    // The comparison is strict, so a record starting exactly at rangeStartMinutes
                    // is not counted. Because rangeEndMinutes is less than 28 * 1440 minutes past
                    // rangeStartMinutes, the cell index below stays within 0..27.
                    if (this.rangeStartMinutes < entryTime && this.rangeEndMinutes > entryTime) {
                        // 1440 minutes per day
                        long diffMinutes = entryTime - this.rangeStartMinutes;
                        // A record 3000 minutes after rangeStart gives 3000 / 1440 = 2, so cell 2
                        // is marked.
                        this.hasEntry[(int)(diffMinutes / 1440L)] = true;
                    }
                }
            }
        }
        // entryDays lists the marked cells' own Date objects in grid order, and selection later
        // finds a day here with equals on these same objects.
        for (int i = 0; i < this.days.length; i++) {
            if (this.hasEntry[i]) {
                entries.addElement(this.days[i]);
            }
        }
        this.entryDays = new Date[entries.size()];
        entries.copyInto(this.entryDays);
    }

    public final void unload() {}

    public final void start() {}

    public final void stop() {}

    /**
     * paint always redraws the whole grid.
     */
    public final void paint() {
        drawCalendar(true);
    }

    /**
     * Cells sit at x = 8 + 32*col and y = 74 + 34*row and are 29x31; cell 9 is at (72, 108). The
     * selection image is drawn 2 px up and to the left of its cell.
     */
    private void drawCalendar(boolean fullRedraw) {
        int cursorSelected = this.cursor;
        this.screen.resetClip();
        // Each icon is loaded on first draw and kept for later draws.
        if (this.selectIcon == null)
            this.selectIcon = GameUtils.loadImage("calen_selec");
        if (this.calendarIcon == null)
            this.calendarIcon = GameUtils.loadImage("calendario");
        if (fullRedraw) {
            this.screen.getGraphics().drawImage(AppData.loadImageWithFallback((byte)14, AppData.getBackgroundImageId(), "fondo_nokia_gol"), 0, 0, 0);
            GameUtils.drawImage(this.graphics, this.calendarIcon, 3, 1);
            this.font.setColor(0);
            // The month title is centred in a 221-pixel band starting at x 8, with the text
            // vertically centred in 23 pixels.
            this.font.drawAligned(this.monthTitle, 8, 24 + (23 - this.font.getLineHeight()) / 2, 221, 2);
            for (int i = 0; i < 7; i++) {
                // Column 0 is the Sunday column, because the grid starts at weekStart; its header
                // uses color 12993347 and the other headers use 0.
                this.font.setColor((i == 0) ? 12993347 : 0);
                this.font.drawAligned(Messages.get(this.dayNameBase + i), 8 + i * 32, 49 + (23 - this.font.getLineHeight()) / 2, 29, 2);
            }
            for (int i = 0; i < this.days.length; i++) {
                int dayX = 8 + 32 * (i % 7);
                int dayY = 74 + 34 * (i / 7);
                // A cell with records gets a filled 29x31 box with a one-pixel outline drawn
                // inside it.
                if (this.hasEntry[i]) {
                    this.graphics.setColor(5138424);
                    this.graphics.fillRect(dayX, dayY, 29, 31);
                    this.graphics.setColor(0);
                    this.graphics.drawRect(dayX, dayY, 28, 30);
                }
                // Today's label uses color 0 and every other label uses 16777215.
                this.font.setColor((i == this.todayIndex) ? 0 : 16777215);
                this.font.drawAligned(this.dayLabels[i], dayX, dayY + (31 - this.font.getLineHeight()) / 2, 29, 2);
            }
            // The selection image is drawn after the grid so that nothing paints over it.
            GameUtils.drawImage(this.graphics, this.selectIcon, 6 + 32 * (cursorSelected % 7), 72 + 34 * (cursorSelected / 7));
        } else {
            // only repaint the previously selected cell and the new cursor
            int clearX = 32 * (this.previousCursor % 7);
            int clearY = 34 * (this.previousCursor / 7);
            // The source offset equals the destination minus the spot where the backdrop image was
            // drawn (3, 1). This restores exactly the area under the old highlight.
            GameUtils.drawImageRegion(this.graphics, this.calendarIcon, clearX + 3, clearY + 71, 32, 34, clearX + 6, clearY + 72);
            if (this.hasEntry[this.previousCursor]) {
                this.graphics.setColor(5138424);
                this.graphics.fillRect(clearX + 8, clearY + 74, 29, 31);
                this.graphics.setColor(0);
                this.graphics.drawRect(clearX + 8, clearY + 74, 28, 30);
            }
            // The old cell's number is redrawn in the same colors the full redraw uses.
            this.font.setColor((this.previousCursor == this.todayIndex) ? 0 : 16777215);
            this.font.drawAligned(this.dayLabels[this.previousCursor], clearX + 8, clearY + 74 + (31 - this.font.getLineHeight()) / 2, 29, 2);

            // The new cursor cell's own box and label are not redrawn; the selection image is
            // drawn on top of them.
            GameUtils.drawImage(this.graphics, this.selectIcon, 6 + 32 * (cursorSelected % 7), 72 + 34 * (cursorSelected / 7));
        }
    }

    /**
     * Only the right soft key is set, and both scroll indicators are off.
     */
    public final void setupSoftKeys(SoftKeyMenu softKeys) {
        softKeys.reset();
        softKeys.setRightLabel(7, Screens.getLabel(7));
        softKeys.setIndicatorState(false, false);
    }

    /**
     * A tap moves the cursor and opens state 6 only when it lands on a cell with entries; other
     * taps are ignored. Hit boxes start at (6, 72), where the selection image is drawn.
     */
    public final void pointerPressed(int x, int y) {
        // -1 means no cell was hit.
        int targetIndex = -1;
        int gridY = 72;
        outerLoop:
        for (int row = 0; row < 4; row++) {
            int gridX = 6;
            // Columns step by 32 and rows by 34 while each box is only 29x31, so taps in the gaps
            // between cells hit nothing; a hit in row 1, column 1 gives index 8.
            for (int col = 0; col < 7; col++) {
                if (GameUtils.isInside(x, y, gridX, gridY, 29, 31)) {
                    targetIndex = row * 7 + col;
                    if (!this.hasEntry[targetIndex]) targetIndex = -1;
                    // The first box that is hit ends both loops.
                    break outerLoop;
                }
                gridX += 32;
            }
            gridY += 34;
        }

        if (targetIndex == -1)
            return;
        this.cursor = targetIndex;
        // A full redraw is used here because previousCursor still holds the cell from the last key
        // press, so the partial path would restore the wrong cell.
        drawCalendar(true);
        this.screen.flushScreen();

        if (this.hasEntry[this.cursor]) {
            for (int i = 0; i < this.entryDays.length; i++) {
                // entryDays holds the same Date objects as days, so a marked cell always finds its
                // match here.
                if (this.entryDays[i].equals(this.days[this.cursor])) {
                    this.selectedEntryIndex = i;
                    break;
                }
            }
            // State 6 receives, in order: Short 0, the title message 178, the index into
            // entryDays, the two range bounds, entryDays and false.
            Object[] params = { new Short((short)0), Messages.get(178), new Integer(this.selectedEntryIndex), this.rangeStart, this.rangeEnd, this.entryDays, new Boolean(false) };

            this.screen.switchState((byte)6, params);
        }
    }

    public final void pointerDragged(int x, int y, int dx, int dy) {}

    public final void pointerReleased(int x, int y) {}

    public final void handleKey(int keyCode) {
        // Saved before the move so the partial redraw can restore the old cell.
        this.previousCursor = this.cursor;
        switch (this.screen.getGameAction(keyCode)) {
            // LEFT and RIGHT step one day, wrapping between 0 and 27. UP and DOWN step one
            // week modulo 28, so moving up from cell 3 lands on 24.
            case Canvas.LEFT:
                this.cursor--;
                if (this.cursor < 0)
                    this.cursor = 27;
                drawCalendar(false);
                this.screen.flushScreen();
                break;
            case Canvas.RIGHT:
                this.cursor++;
                if (this.cursor > 27)
                    this.cursor = 0;
                drawCalendar(false);
                this.screen.flushScreen();
                break;
            case Canvas.UP:
                this.cursor -= 7;
                if (this.cursor < 0)
                    this.cursor += 28;
                drawCalendar(false);
                this.screen.flushScreen();
                break;
            case Canvas.DOWN:
                this.cursor += 7;
                if (this.cursor > 27)
                    this.cursor -= 28;
                drawCalendar(false);
                this.screen.flushScreen();
                break;
            case Canvas.FIRE:
                // FIRE opens the day only if it has entries.
                if (this.hasEntry[this.cursor]) {
                    // Uses the same lookup and parameters as a tap on a marked cell, but FIRE does
                    // not redraw before switching.
                    for (int i = 0; i < this.entryDays.length; i++) {
                        if (this.entryDays[i].equals(this.days[this.cursor])) {
                            this.selectedEntryIndex = i;
                            break;
                        }
                    }
                    Object[] params = { new Short((short)0), Messages.get(178), new Integer(this.selectedEntryIndex), this.rangeStart, this.rangeEnd, this.entryDays, new Boolean(false) };

                    this.screen.switchState((byte)6, params);
                }
                break;
        }
    }
}
