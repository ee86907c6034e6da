package application;

import javax.microedition.lcdui.Graphics;

import unnamed.GameUtils;
import unnamed.TextRenderer;
import unnamed.ListItem;

/**
 * Row with up to five status icons followed by a label. Most icons come from bits of info.flags.
 */
public final class IconListItem extends ListItem {
   public ItemData info;
   private boolean isVisibleA;
   private boolean isVisibleB;
   private boolean isVisibleC;
   private boolean hasProfilePage;
   private int goalCount;
   private final IconListScreen owner;

   public IconListItem(IconListScreen screen, ItemData item, int width, int height) {
      this.owner = screen;
      this.info = item;
      // Bit 128 shows icon A, 64 shows B and 32 shows C. The low four bits are a goal count from 0
      // to 15. For example, kind 163 shows A and C with 3 goals.
      this.isVisibleA = (this.info.flags & 128) != 0;
      this.isVisibleB = (this.info.flags & 64) != 0;
      this.isVisibleC = (this.info.flags & 32) != 0;
      // Any nonzero value adds the info icon.
      this.hasProfilePage = this.info.pageId != 0;
      this.goalCount = this.info.flags & 15;
      this.selectable = true;
      this.width = width;
      this.height = height;
   }

   public final void drawText(Graphics graphics, int x, int y, TextRenderer renderer) {
      int textY = y + (IconListScreen.getItemHeight(this.owner) - renderer.getLineHeight()) / 2;
      int iconY = y + (IconListScreen.getItemHeight(this.owner) - IconListScreen.getIconSheet(this.owner).getHeight()) / 2;
      if(this.isVisibleA) {
         this.paintIcon((byte)1, x + IconListScreen.column0, iconY);
      }

      if(this.isVisibleB) {
         this.paintIcon((byte)2, x + IconListScreen.column1, iconY);
      }

      // A count of 0 draws no goal icon.
      if(this.goalCount > 0) {
         this.paintIcon((byte)0, x + IconListScreen.column2, iconY);
      }

      if(this.isVisibleC) {
         // Icon C shows one of two sheet cells depending on info.starter.
         if(this.info.starter) {
            this.paintIcon((byte)4, x + IconListScreen.column3, iconY);
         } else {
            this.paintIcon((byte)3, x + IconListScreen.column3, iconY);
         }
      }

      if(this.hasProfilePage) {
         this.paintIcon((byte)5, x + IconListScreen.column4, iconY);
      }

      renderer.setColor(0);
      renderer.drawText(this.info.label, x + IconListScreen.column5, textY);
   }

   private void paintIcon(byte kind, int x, int y) {
      int size = AppConstants.listRowHeight;
      switch(kind) {
      case 0:
    	  // Goal icons sit side by side as square cells of listRowHeight. A count of n uses cell
    	  // n-1, so size 16 with 3 goals reads from x 32.
    	  GameUtils.drawImageRegion(IconListScreen.getGraphics(this.owner), IconListScreen.getGoalIcons(this.owner), (this.goalCount - 1) * size, 0, size, size, x, y);
         break;
      case 1:
    	  // Icon sheet columns: A at 0–10, B at 10–20, enabled at 51–63, disabled at 63–75.
    	  GameUtils.drawImageRegion(IconListScreen.getGraphics(this.owner), IconListScreen.getIconSheet(this.owner), 0, 0, 10, IconListScreen.getIconHeight(this.owner), x, y);
         break;
      case 2:
    	  GameUtils.drawImageRegion(IconListScreen.getGraphics(this.owner), IconListScreen.getIconSheet(this.owner), 10, 0, 10, IconListScreen.getIconHeight(this.owner), x, y);
         break;
      case 3:
    	  GameUtils.drawImageRegion(IconListScreen.getGraphics(this.owner), IconListScreen.getIconSheet(this.owner), 63, 0, 12, IconListScreen.getIconHeight(this.owner), x, y);
         break;
      case 4:
    	  GameUtils.drawImageRegion(IconListScreen.getGraphics(this.owner), IconListScreen.getIconSheet(this.owner), 51, 0, 12, IconListScreen.getIconHeight(this.owner), x, y);
         break;
      case 5:
    	  // Anchor 0 places the image by its top-left corner.
    	  IconListScreen.getGraphics(this.owner).drawImage(IconListScreen.getInfoIcon(this.owner), x, y, 0);
      default:
      }
   }
}
