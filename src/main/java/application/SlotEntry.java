/*
 * Wraps a byte id and a non-null name, read from 16-byte stored records or built from dates.
 * Equality, hash and order all use the id alone, so entries with the same id but different names
 * are equal.
 */
package application;

import java.util.Calendar;
import java.util.Date;

import unnamed.Record;
import unnamed.RecordStoreDb;

public final class SlotEntry implements Record {
   private byte id;
   private String name;

   public SlotEntry(byte id) {
      this.id = id;
      this.setName("");
   }

   private SlotEntry(byte[] data, int offset) {
      this.id = RecordStoreDb.readByte(data, offset);
      // Each record is one id byte followed by a name field read with length 15, which matches the
      // 16-byte stride used by the loaders.
      this.setName(RecordStoreDb.readString(data, offset + 1, 15));
   }

   public final byte getId() {
      return this.id;
   }

   public final String getName() {
      return this.name;
   }

   public final void setId(byte value) {
      this.id = value;
   }

   public final void setName(String value) {
      if (value == null) {
         // Null is rejected, so getName and toString never return null.
         throw new NullPointerException();
      } else {
         this.name = value;
      }
   }

   public final boolean equals(Object other) {
      return other instanceof SlotEntry && ((SlotEntry)other).id == this.id;
   }

   public final int hashCode() {
      return this.id;
   }

   public final String toString() {
      return this.name;
   }

   public final int compareTo(Object other) {
      // Both ids are bytes, so the difference stays within -255 to 255 and cannot overflow.
      return this.id - ((SlotEntry)other).id;
   }

   public static SlotEntry[] loadRounds(short id) {
      byte[] data = RecordStoreDb.getObjectData((byte)5, id);
      // Trailing bytes short of a full 16 are ignored, so 40 bytes give two entries. Null data
      // gives an empty array.
      SlotEntry[] entries = new SlotEntry[data == null ? 0 : data.length / 16];

      for(int i = 0; i < entries.length; ++i) {
         entries[i] = new SlotEntry(data, i * 16);
      }

      return entries;
   }

   public static SlotEntry[] loadGroups(short id) {
      byte[] data;
      try {
         // Unlike loadRounds, this method returns null on any failure instead of throwing, so
         // callers must handle both null and an empty array.
         data = RecordStoreDb.getObjectData((byte)20, id);
      } catch (Throwable e) {
         return null;
      }

      SlotEntry[] entries = new SlotEntry[data == null ? 0 : data.length / 16];

      for(int i = 0; i < entries.length; ++i) {
         entries[i] = new SlotEntry(data, i * 16);
      }

      return entries;
   }

   static SlotEntry[] buildDateEntries(Date[] dates) {
      AppData.loadCache();
      byte dateFormat = AppData.getDateFormat();
      Calendar calendar = Calendar.getInstance();
      SlotEntry[] entries = new SlotEntry[dates.length];

      for(int i = 0; i < entries.length; ++i) {
         // Ids are array positions cast to byte, so the 129th date gets id -128.
         entries[i] = new SlotEntry((byte)i);
         calendar.setTime(dates[i]);
         // Calendar.DAY_OF_WEEK is 1 on Sunday. One Calendar instance is reused and reset for each
         // date.
         entries[i].setName(RecordStoreDb.getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + " " + Screens.formatCalendarDate(calendar, dateFormat));
      }

      return entries;
   }
}
