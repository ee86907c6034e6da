package application;

import java.util.Calendar;
import java.util.Vector;

import unnamed.RecordStoreDb;
import unnamed.Widget2;

/**
 * Groups calendar entries into one DateSection per day, with an optional title row.
 */
final class EntryGroup {
   private final BallMenu owner;
   private boolean showFirst;
   private boolean showLast;
   short code;
   private Vector entries;

   EntryGroup(BallMenu owner, short code, boolean showFirst, boolean showLast) {
      this.owner = owner;
      this.code = code;
      this.entries = new Vector(10);
      this.showFirst = showFirst;
      this.showLast = showLast;
   }

   final void addEntry(CalendarEntry entry) {
      byte index = 0;
      boolean found = false;

      while(index < this.entries.size() && !found) {
         DateSection section = (DateSection)this.entries.elementAt(index);
         // Calendar fields 5, 2 and 1 are day of month, zero-based month and year. As a side
         // effect they are written into the shared BallMenu.registry.
         Calendar calendar = RecordStoreDb.toCalendar(entry.getStartTime());
         BallMenu.registry.day = (byte)calendar.get(5);
         BallMenu.registry.month = (byte)(calendar.get(2) + 1);
         BallMenu.registry.year = (short)calendar.get(1);
         // Key is year*10000 + month*100 + day, so day 7 of month 3 ends in 0307.
         long dateKey = (long)(BallMenu.registry.year * 10000 + BallMenu.registry.month * 100 + BallMenu.registry.day);
         if(section.dateKey == dateKey) {
            found = true;
         } else {
            ++index;
         }
      }

      if(found) {
         ((DateSection)this.entries.elementAt(index)).addEntry(entry);
      } else {
         DateSection section = new DateSection(this.owner, entry.getStartTime());
         section.addEntry(entry);
         // Sections keep the order in which their first entry arrived and are not sorted.
         this.entries.addElement(section);
      }
   }

   final void fillItems(Widget2[] items, int start, int width, int height) {
      // The title row is added under the same condition that countItems counts it, so items must
      // hold countItems() slots.
      if(this.showFirst || this.showLast) {
         items[start++] = new ButtonListItem(this.owner, AppData.getGroupName(this.code), width, height);
      }

      int offset = 0;

      for(int i = 0; i < this.entries.size(); ++i) {
         DateSection section = (DateSection)this.entries.elementAt(i);
         section.fillRows(items, start + offset, width, height);
         offset += section.getRowCount();
      }

   }

   final int countItems() {
      int count = 0;

      for(byte i = 0; i < this.entries.size(); ++i) {
         count += ((DateSection)this.entries.elementAt(i)).getRowCount();
      }

      if(this.showFirst || this.showLast) {
         ++count;
      }

      return count;
   }
}
