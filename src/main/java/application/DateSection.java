/*
 * Holds the calendar entries of a single day and turns them into list rows for its BallMenu owner.
 * When the owner shows scores, the rows start with a date header, and getRowCount counts that
 * header so callers can size the array that fillRows fills. The static helpers decode a packed
 * event log into TextItems and filter it by kind.
 */
package application;

import java.util.Calendar;
import java.util.Vector;

import unnamed.GameUtils;
import unnamed.RecordStoreDb;
import unnamed.ListItem;

class DateSection
{
  private Vector entries;
  private PlayerStats date;
  /**
   * year*10000 + month*100 + day, so month 3, day 5 of year Y gives Y*10000 + 305 and keys sort
   * chronologically.
   */
  long dateKey;
  private BallMenu owner;

  /**
   * Calendar.MONTH is zero-based, hence the +1.
   */
  DateSection(BallMenu owner, int timestamp)
  {
    this.owner = owner;
    this.entries = new Vector(15);

    Calendar calendar = RecordStoreDb.toCalendar(timestamp);
    this.date = new PlayerStats();
    this.date.weekday = (byte)calendar.get(Calendar.DAY_OF_WEEK);
    this.date.day = (byte)calendar.get(Calendar.DAY_OF_MONTH);
    this.date.month = (byte)(calendar.get(Calendar.MONTH) + 1);
    this.date.year = (short)calendar.get(Calendar.YEAR);
    this.dateKey = (this.date.year * 10000 + this.date.month * 100 + this.date.day);
  }

  final void addEntry(CalendarEntry entry)
  {
    this.entries.addElement(entry);
  }

  /**
   * items needs getRowCount() free slots from start. The header row, when shown, takes the first
   * one and the entries follow it.
   */
  final void fillRows(ListItem[] items, int start, int width, int lineHeight)
  {
    if (BallMenu.showsScores(this.owner)) {
      items[(start++)] = new ButtonListItem(this.owner, RecordStoreDb.getWeekdayName(this.date.weekday) + " " + Screens.formatDate(this.date.day, this.date.month, this.date.year, BallMenu.getDateFormat(this.owner)), width, lineHeight);
    }
    for (int i = 0; i < this.entries.size(); i++)
      items[(start + i)] = new EntryItem(this.owner, (CalendarEntry)this.entries.elementAt(i), width, lineHeight);
  }

  final int getRowCount()
  {
    if (BallMenu.showsScores(this.owner))
      return this.entries.size() + 1;
    return this.entries.size();
  }

  /**
   * Each entry has 4 header bytes: kind, an unsigned byte and two signed bytes. The next entry
   * starts one byte after the end, so a plain entry at 0 is followed by one at 5. Empty data or
   * any exception gives null.
   */
  public static TextItem[] parseLogEntries(byte[] data)
  {
    Vector items = new Vector(10);
    TextItem[] log = null;
    try {
      int offset = 0;
      while (offset < data.length) {
        String message = "";
        int end = offset + 4;
        // Type 18 entries carry a text terminated by '^'
        if (RecordStoreDb.readByte(data, offset) == 18) {
          end = GameUtils.indexOfCaret(data, '^', offset + 4);
          message = new String(data, offset + 4, end - offset - 4);
        }
        items.addElement(new TextItem(RecordStoreDb.readByte(data, offset), RecordStoreDb.toUnsigned(RecordStoreDb.readByte(data, offset + 1)), RecordStoreDb.readByte(data, offset + 2), RecordStoreDb.readByte(data, offset + 3), message));
        // For a text entry, end is the caret, so parsing resumes just past it.
        offset = end + 1;
      }
      if (items.size() > 0) {
        log = new TextItem[items.size()];
        items.copyInto(log);
      }
    } catch (Exception e) {
      log = null;
    }
    return log;
  }

  /**
   * Drops the kind-18 text entries. A null input gives null, and the result can be an empty array.
   */
  public static TextItem[] withoutTextEvents(TextItem[] items)
  {
    if (items == null) {
      return null;
    }
    Vector filtered = new Vector(items.length);
    for (int i = 0; i < items.length; i++) {
      if (items[i].kind != 18) {
        filtered.addElement(items[i]);
      }
    }
    TextItem[] result = new TextItem[filtered.size()];
    filtered.copyInto(result);
    return result;
  }

  public static TextItem[] keepHighlighted(TextItem[] items)
  {
    if (items == null) {
      return null;
    }
    Vector filtered = new Vector(items.length);
    for (int i = 0; i < items.length; i++) {
      // Only kinds 16 and 14 are kept.
      if ((items[i].kind == 16) || (items[i].kind == 14)) {
        filtered.addElement(items[i]);
      }
    }
    TextItem[] result = new TextItem[filtered.size()];
    filtered.copyInto(result);
    return result;
  }

  /**
   * Leaves every field null and dateKey zero.
   */
  DateSection() {
  }
}
