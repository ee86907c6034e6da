/*
 * Lists item rows with icons under up to three section headings, with an optional team row
 * appended at the end. Column x offsets are computed once in a static block and shared as package
 * fields. Row classes reach this screen's graphics, sizes and three loaded images through the
 * static accessors. addItems builds all rows and then recomputes scrolling, and paintHeader draws
 * the titled gradient band.
 */
package application;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameScreen;
import unnamed.GameUtils;
import unnamed.ItemSelectionListener;
import unnamed.PagedList;
import unnamed.TextRenderer;

public final class IconListScreen extends PagedList {
   
   static int column0;
   private static int baseMargin;
   static int column1;
   static int column2;
   static int column3;
   static int column4;
   static int column5;
   private Image iconSheet;
   private Image infoIcon;
   private Image goalIcon;
   private String title;
   private int iconHeight;
   
   static {
      // Each column starts after the previous column's width plus one gap. With a gap of 2,
      // column0 is 2, column1 is 14 and column2 is 26. column5 leaves three gaps after column4.
      int gap = AppConstants.columnGap;
      baseMargin = gap;
      column0 = gap;
      column1 = gap + 10 + baseMargin;
      column2 = column1 + 10 + baseMargin;
      column3 = column2 + AppConstants.listRowHeight + baseMargin;
      column4 = column3 + 12 + baseMargin;
      column5 = column4 + AppConstants.rowHeight + baseMargin * 3;
   }
   
   public IconListScreen(GameScreen parentScreen, Graphics g, int x, int y, int width, int height, int rowHeight, 
      ItemSelectionListener listener, String title, int actionCode) {
      // Header rows are 25 px tall. paintHeader draws its band with that same height.
      super(parentScreen, g, 0, y, width, height, 24, 25);
      this.iconSheet = GameUtils.loadImage("mamiconos");
      this.infoIcon = GameUtils.loadImage("icono_mam_info");
      this.goalIcon = GameUtils.loadImage("mamiconos_goles");
      this.iconHeight = this.iconSheet.getHeight();
      this.title = title;
      this.setItemListener(listener);
      this.setSelectedTextColor(0xFFFFFF);
   }
   
   /**
    * Up to 11 items go under heading 16, any further items except the last go under heading 17,
    * and the last item goes under heading 18. With 14 items that is 11, 2 and 1. With 12 items it
    * is 11 and 1, with no heading 17. With 11 or fewer, only the first section is built. An empty
    * array still adds heading 16.
    */
   public final void addItems(ItemData[] items) {
      this.addItem(new TextListItem(this, Messages.get(16), super.rowWidth, super.itemSpan));
      int index = 0;
      if (index < items.length) {
         for(int count = 0; count < 11 && index < items.length; ++index) {
            this.addItem(new IconListItem(this, items[index], super.rowWidth, super.itemSpan));
            ++count;
         }
      }

      // Stops one short of the end, so the last item is left for the third section.
      if (index < items.length - 1) {
         this.addItem(new TextListItem(this, Messages.get(17), super.rowWidth, super.itemSpan));
         do {
            this.addItem(new IconListItem(this, items[index], super.rowWidth, super.itemSpan));
            ++index;
         } while(index < items.length - 1);
      }

      if (index < items.length) {
         this.addItem(new TextListItem(this, Messages.get(18), super.rowWidth, super.itemSpan));
         this.addItem(new IconListItem(this, items[index], super.rowWidth, super.itemSpan));
      }

      // Scroll limits are recomputed once, after all rows exist.
      this.updateScroll();
   }
   
   public final void paintHeader(int x, int y, int width, TextRenderer renderer) {
      GameUtils.fillVerticalGradient(this.graphics, 4083293, 1386040, x, y, width, 25);
      int previousCode = renderer.getColor();
      renderer.setColor(16777215);
      renderer.drawAligned(this.title, x, y + (25 - renderer.getLineHeight()) / 2, width, 2);
      renderer.setColor(previousCode);
   }
   
   public final void addBottomItem(Team team) {
      // Adds one row labelled with message 195, placed after whatever rows already exist.
      this.addItem(new TeamItem(this, Messages.get(195), team, super.rowWidth, super.itemSpan));
   }

   /**
    * Static accessors for the row classes. Several return the same graphics or itemSpan field.
    */
   static Graphics getGraphics(IconListScreen screen) { return screen.graphics; }
   static int getItemWidth(IconListScreen screen) { return screen.rowWidth; }
   static int getItemHeight(IconListScreen screen) { return screen.itemSpan; }
   static Image getIconSheet(IconListScreen screen) { return screen.iconSheet; }
   static Image getGoalIcons(IconListScreen screen) { return screen.goalIcon; }
   static Image getInfoIcon(IconListScreen screen) { return screen.infoIcon; }
   static int getIconHeight(IconListScreen screen) { return screen.iconHeight; }
}
