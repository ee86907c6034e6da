/*
 * Parses a byte buffer of records into EntryInfo values and hands them to populate, which sorts
 * and groups them by rank. The screen listens for its own selections: choosing a row with a
 * non-zero pageId sends a quiet server request of type 7 for that page. paintHeader draws the
 * column captions above the rows.
 */
package application;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.RecordFormatException;
import unnamed.GameScreen;
import unnamed.GameUtils;
import unnamed.ItemSelectionListener;
import unnamed.TextRenderer;
import unnamed.ListItem;

final class RecordListScreen extends ItemListScreen implements ItemSelectionListener {
   public RecordListScreen(EntryForm form, GameScreen screen, Graphics graphics) {
      super(screen, graphics, 0, form.listView.getY(), AppConstants.screenWidth, Screens.getGameAreaHeight(false), 24);
   }

   /**
    * A 25-pixel dark bar with five captions at fixed x offsets 6, 142, 167, 195 and 214. The
    * painter's colour is restored afterwards.
    */
   public final void paintHeader(int x, int y, int width, TextRenderer painter) {
      byte rowHeight = 25;
      this.graphics.setColor(6975339);
      this.graphics.fillRect(x, y, width, rowHeight);
      y += (rowHeight - painter.getLineHeight()) / 2;
      int previousCode = painter.getColor();
      painter.setColor(16777215);
      painter.drawText(Messages.get(182), x + 6, y);
      painter.drawText(Messages.get(183), x + 142, y);
      painter.drawText(Messages.get(184), x + 167, y);
      painter.drawText(Messages.get(185), x + 195, y);
      painter.drawText(Messages.get(186), x + 214, y);
      painter.setColor(previousCode);
   }

   public final void loadData(byte[] data) {
      try {
         EntryInfo[] infos = this.parseRecords(data);
         // The listener is registered before the items are added.
         this.setItemListener(this);
         this.populate(infos);
         this.resetToStart();
      } catch (RecordFormatException e) {
         e.printStackTrace();
      }

   }

   private EntryInfo[] parseRecords(byte[] data) throws RecordFormatException {
      // Splits the buffer on byte 59; each piece is one record.
      Vector records = GameUtils.splitRecords(data, (byte)59);
      EntryInfo[] infos = new EntryInfo[records.size()];

      try {
         for(int i = 0; i < records.size(); ++i) {
            byte[] record = (byte[])records.elementAt(i);
            int length = record.length;
            infos[i] = new EntryInfo();
            // Layout: title in all but the last 5 bytes, then a flags byte, a 2-byte big-endian
            // pageId, matches and goals.
            infos[i].title = GameUtils.bytesToString(record, 0, length - 5);
            byte flags = record[length - 5];
            // High nibble is status and low nibble is rank. Flags 0x03 give status 0 (available) and
            // rank 3.
            int status = (flags & 240) >> 4;
            infos[i].rank = flags & 15;
            infos[i].available = status == 0;
            // pageId is unsigned big-endian: bytes 0x01 and 0x2C give 256 + 44 = 300.
            int high = record[length - 4] & 255;
            int low = record[length - 3] & 255;
            infos[i].pageId = (high << 8) + low;
            // Matches and goals are single signed bytes, so they hold -128 to 127.
            infos[i].matches = record[length - 2];
            infos[i].goals = record[length - 1];
         }

         return infos;
      } catch (ArrayIndexOutOfBoundsException e) {
         // Index failures from short records are reported as RecordFormatException.
         throw new RecordFormatException("");
      }
   }

   public final void onItemSelected(int index, ListItem item) {
      EntryRow row;
      // Only rows with a non-zero pageId start a request.
      if((row = (EntryRow)item) != null && row.info.pageId != 0) {
         Object[] params = new Object[]{new Byte((byte)7), new Short((short)row.info.pageId), row.info.title, "", new Integer(196)};
         // One request for this page is sent quietly, and params carries the page id and title
         // along with it.
         Screens.tryActionQuiet((byte)4, new ServerRequest[]{new ServerRequest((byte)7, (short)row.info.pageId)}, false, params, -1, false);
      }

   }

   public final void onItemFocused(int index, ListItem item, boolean animated) {
   }
}
