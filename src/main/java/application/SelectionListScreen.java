/*
 * Scrollable view of a TableGrid. The header is a 20-pixel gradient band with the table caption,
 * then the table's own column header, and the rows are painted by the table. setSelection must be
 * called before painting or counting items, because table is unset until then.
 */
package application;

import javax.microedition.lcdui.Graphics;

import unnamed.GameScreen;
import unnamed.GameUtils;
import unnamed.TextRenderer;
import unnamed.TableGrid;
import unnamed.ValueSlider;

final class SelectionListScreen extends ValueSlider {
   private TableGrid table;

   public SelectionListScreen(ListScreen owner, GameScreen screen, Graphics graphics, int x, int y, int width, int height, int itemHeight, int headerHeight) {
      super(screen, graphics, 0, 25, width, height, 24, 44);
   }

   public final void setSelection(TableGrid table) {
      this.table = table;
      // The scroll range is 24 pixels per row, so 10 rows give 240.
      this.setMaxScroll(this.table.getRowCount() * 24);
      this.updateScroll();
      this.resetToStart();
   }

   public final void paintHeader(int x, int y, int width, TextRenderer painter) {
      GameUtils.fillVerticalGradient(this.graphics, 4083293, 1386040, x, y, width, 20);
      TextRenderer titleFont;
      (titleFont = Screens.getTitleFont()).setColor(16777215);
      titleFont.drawAligned(this.table.getCaption(), x, y + (20 - titleFont.getLineHeight()) / 2, width, 2);
      this.table.paintHeader(this.graphics, x, y + 20, width);
   }

   protected final void paintItems(Graphics graphics, int x, int y, int width, int height) {
      y += this.offsetOf(width);
      this.table.paintRows(graphics, x, y, width, height + 1);
   }

   public final int getItemCount() {
      return this.table.getRowCount();
   }

   public final void selectFirst() {
      // Selection mode 0 when Screens.hasPointerEvents, otherwise 1.
      this.setSelected(0, (byte)(Screens.hasPointerEvents?0:1));
   }

   public final void updateScroll() {
      super.updateScroll();
      // Runs after the superclass recomputes innerWidth, so the table is sized to the updated
      // inner width.
      this.table.setTotalWidth(this.innerWidth);
   }
}
