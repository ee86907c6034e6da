/*
 * Groups calendar entries by calendar day into DateSection objects, creating a section the first
 * time a day is seen and keeping sections in that first-seen order. addEntry finds or creates the
 * section for an entry. countItems and fillItems describe the same rows: an optional header button
 * when the group is flagged or pending, then each section's rows in turn. Any change to the header
 * rule must be made in both methods, or the count and the filled rows will disagree.
 */
package application;

import java.util.Calendar;
import java.util.Vector;

import unnamed.RecordStoreDb;
import unnamed.ListItem;

final class EntryGroup {
   private final BallMenu owner;
   private boolean flagged;
   private boolean pending;
   short competitionId;
   private Vector sections;

   EntryGroup(BallMenu owner, short code, boolean flagged, boolean pending) {
      this.owner = owner;
      this.competitionId = code;
      this.sections = new Vector(10);
      this.flagged = flagged;
      this.pending = pending;
   }

   final void addEntry(CalendarEntry entry) {
      byte index = 0;
      boolean found = false;

      // Linear search over the sections, comparing each section's dateKey with the entry's day
      // key; index stops at the matching section when one exists.
      while(index < this.sections.size() && !found) {
         DateSection section = (DateSection)this.sections.elementAt(index);
         // The calendar month is zero-based. As a side effect the day, month and year are
         // written into the shared BallMenu.sharedDate.
         Calendar calendar = RecordStoreDb.toCalendar(entry.getStartTime());
         BallMenu.sharedDate.day = (byte)calendar.get(Calendar.DAY_OF_MONTH);
         BallMenu.sharedDate.month = (byte)(calendar.get(Calendar.MONTH) + 1);
         BallMenu.sharedDate.year = (short)calendar.get(Calendar.YEAR);
         // Packs the day as year*10000 + month*100 + day, so every calendar day gets its own
         // decimal number and numeric order follows date order.
         long dateKey = (long)(BallMenu.sharedDate.year * 10000 + BallMenu.sharedDate.month * 100 + BallMenu.sharedDate.day);
         if(section.dateKey == dateKey) {
            found = true;
         } else {
            ++index;
         }
      }

      if(found) {
         ((DateSection)this.sections.elementAt(index)).addEntry(entry);
      } else {
         // No section matched, so a new one is built from this entry's start time and appended;
         // sections are therefore ordered by arrival, not sorted by date.
         DateSection section = new DateSection(this.owner, entry.getStartTime());
         section.addEntry(entry);
         this.sections.addElement(section);
      }
   }

   final void fillItems(ListItem[] items, int start, int width, int height) {
      if(this.flagged || this.pending) {
         // The header takes slot start, and start is advanced so the first section writes just
         // after it.
         items[start++] = new ButtonListItem(this.owner, AppData.getCompetitionName(this.competitionId), width, height);
      }

      int offset = 0;

      for(int i = 0; i < this.sections.size(); ++i) {
         DateSection section = (DateSection)this.sections.elementAt(i);
         section.fillRows(items, start + offset, width, height);
         // Each section writes its rows at start + offset, so offset grows by that section's row
         // count to keep sections from overlapping.
         offset += section.getRowCount();
      }

   }

   final int countItems() {
      int count = 0;

      for(byte i = 0; i < this.sections.size(); ++i) {
         count += ((DateSection)this.sections.elementAt(i)).getRowCount();
      }

      // Counts the header slot that fillItems adds under the same condition.
      if(this.flagged || this.pending) {
         ++count;
      }

      return count;
   }
}
