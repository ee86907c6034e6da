/*
 * Draws a heading row: black over the item's full size, then the title in white, 2 px in from the
 * left. The title is centred with the Graphics font height, so a 24 px row with a 16 px font
 * starts the text 4 px down.
 */
package application;

import javax.microedition.lcdui.Graphics;

import unnamed.ListItem;
import unnamed.TextRenderer;

final class SectionLabelItem extends ListItem {

   public SectionLabelItem(NameListScreen owner, String title) {
      super();
      super.text = title;
   }

   protected final void drawText(Graphics g, int x, int y, TextRenderer renderer) {
      int textY = y + (super.height - g.getFont().getHeight()) / 2;
      g.setColor(16777215);
      g.drawString(super.text, x + 2, textY, 0);
   }

   protected final void drawBackground(Graphics g, int x, int y) {
      g.setColor(0, 0, 0);
      g.fillRect(x, y, super.width, super.height);
   }
}
