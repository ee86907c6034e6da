/*
 * Non-selectable group label in an ItemListScreen: a grey gradient fills the owner's full item
 * width and height, and the text is drawn in white, centred vertically. Drawing goes to the
 * owner's graphics, not the graphics argument.
 */
package application;

import javax.microedition.lcdui.Graphics;

import unnamed.GameUtils;
import unnamed.TextRenderer;
import unnamed.ListItem;

public final class LabelItem extends ListItem {
   private final ItemListScreen owner;

   public LabelItem(ItemListScreen owner, String text, int width, int height) {
      this.owner = owner;
      this.text = text;
      this.selectable = false;
      this.width = width;
      this.height = height;
   }

   public final void drawText(Graphics graphics, int x, int y, TextRenderer painter) {
      GameUtils.fillVerticalGradient(ItemListScreen.getGraphics(this.owner), 12237498, 8947848, x, y, ItemListScreen.getItemWidth(this.owner), ItemListScreen.getItemHeight(this.owner));
      // Centres the line in the item height; with height 25 and line height 15 the text starts 5
      // pixels down.
      y += (ItemListScreen.getItemHeight(this.owner) - painter.getLineHeight()) / 2;
      painter.setColor(16777215);
      painter.drawText(ItemListScreen.getGraphics(this.owner), this.text, x, y);
   }
}
