package application;

import javax.microedition.lcdui.Graphics;

import unnamed.GameUtils;
import unnamed.TextRenderer;
import unnamed.Widget2;

public final class LabelItem extends Widget2 {
   private final ItemListScreen owner;

   public LabelItem(ItemListScreen owner, String text, int width, int height) {
      this.owner = owner;
      this.text = text;
      this.selected = false;
      this.width = width;
      this.height = height;
   }

   public final void drawText(Graphics graphics, int x, int y, TextRenderer painter) {
      // Fills the owner's full box width and height on the owner's graphics, not on the graphics
      // or size passed in.
      GameUtils.fillVerticalGradient(ItemListScreen.getGraphics(this.owner), 12237498, 8947848, x, y, ItemListScreen.getBoxWidth(this.owner), ItemListScreen.getHeight(this.owner));
      // Centres the text vertically; an item height of 25 with a line height of 15 moves y down by
      // 5.
      y += (ItemListScreen.getItemHeight(this.owner) - painter.getLineHeight()) / 2;
      painter.setCode(16777215);
      painter.drawText(ItemListScreen.getCanvas(this.owner), this.text, x, y);
   }
}
