/*
 * Reads a team's id, name and icon index from a stored record and sorts teams by name. On save it
 * stores the id as setting 0.
 */
package application;

import javax.microedition.lcdui.Image;

import unnamed.GameScreen;
import unnamed.Record;
import unnamed.RecordStoreDb;

public final class TeamEntry implements Record {
   private int id;
   private String name;
   private Image icon;

   public TeamEntry(byte[] data, int offset, Image[] icons) {
      byte iconIndex = RecordStoreDb.readByte(data, offset + 21);
      this.id = RecordStoreDb.readByte(data, offset);
      this.name = RecordStoreDb.readString(data, offset + 1, 20);
      // An icon index that is negative or past the array leaves icon null, and so does a null
      // array.
      this.icon = icons != null && iconIndex >= 0 && iconIndex < icons.length ? icons[iconIndex] : null;
   }

   public final String getName() {
      return this.name;
   }

   public final Image getIcon() {
      return this.icon;
   }

   public final int compareTo(Object other) {
      TeamEntry that = (TeamEntry)other;
      return this.name.compareTo(that.name);
   }

   public final void save(GameScreen screen) {
      try {
         RecordStoreDb.setSettingValue((byte)0, String.valueOf(this.id));
         // Write failures are only printed, so the caller carries on as if the team were saved.
         RecordStoreDb.writeSettings();
      } catch (Throwable ex) {
         ex.printStackTrace();
      }

   }
}
