/*
 * Shows EntryInfo records in a paged list, sorted by rank and grouped so that a label row comes
 * before each run of equal rank, followed by one EntryRow per record. Two icon images are loaded
 * when the screen is built. Item classes reach those icons, and the graphics, row width and item
 * span, through the static accessors.
 */
package application;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameScreen;
import unnamed.GameUtils;
import unnamed.PagedList;

public class ItemListScreen extends PagedList {
   private Image equipmentIcons = GameUtils.loadImage("infoequipo_iconos");
   private Image infoIcon = GameUtils.loadImage("icono_mam_info");
   /**
    * Captions for ranks 1 to 5 in order; populate uses message 194 for any other rank.
    */
   private static final String[] labels = new String[]{Messages.get(189), Messages.get(190), Messages.get(191), Messages.get(192), Messages.get(193)};

   public ItemListScreen(GameScreen screen, Graphics graphics, int x, int y, int width, int height, int itemHeight) {
      super(screen, graphics, 0, y, width, height, 24, 25);
   }

   public final void populate(EntryInfo[] infos) {
      int length = infos.length;
      boolean swapped = true;

      // Bubble sort by ascending rank on the caller's array in place. It stops after the first
      // pass with no swaps, and equal ranks keep their relative order.
      for(int pass = 0; pass < length && swapped; ++pass) {
         swapped = false;

         for(int i = 0; i < length - pass - 1; ++i) {
            if(infos[i].rank > infos[i + 1].rank) {
               EntryInfo swap = infos[i + 1];
               infos[i + 1] = infos[i];
               infos[i] = swap;
               swapped = true;
            }
         }
      }

      int count;
      // index jumps by count, the length of the run of equal rank, so each rank gets exactly one
      // label. For ranks 1,1,3 this gives label 1, two rows, label 3, one row.
      for(int index = 0; index < infos.length; index += count) {
         int rank = infos[index].rank;

         try {
            // Rank 0, a negative rank or a rank above 5 falls back to message 194.
            this.addItem(new LabelItem(this, rank > 0 && rank <= 5 ? labels[rank - 1] : Messages.get(194), this.getRowWidth(), this.itemSpan));
         } catch (Exception e) {
            this.addItem(new LabelItem(this, Messages.get(194), this.getRowWidth(), this.itemSpan));
         }

         for(count = 0; index + count < infos.length && infos[index + count].rank == rank; ++count) {
            this.addItem(new EntryRow(this, infos[index + count], this.getRowWidth(), this.itemSpan));
         }
      }

      // Recomputes scrolling once every label and row has been added.
      this.updateScroll();
   }

   /**
    * Static accessors for item classes.
    */
   static Graphics getGraphics(ItemListScreen screen) {
      return screen.graphics;
   }

   static int getItemWidth(ItemListScreen screen) {
      return screen.rowWidth;
   }

   static int getItemHeight(ItemListScreen screen) {
      return screen.itemSpan;
   }

   static Image getEquipmentIcons(ItemListScreen screen) {
      return screen.equipmentIcons;
   }

   static Image getInfoIcon(ItemListScreen screen) {
      return screen.infoIcon;
   }
}
