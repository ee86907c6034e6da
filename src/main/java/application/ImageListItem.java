/*
 * A selectable list row that shows its text plus one of two images at the right edge. drawSelected
 * and drawNormal each place their image, and drawText picks the text colour from the item state.
 */
package application;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameUtils;
import unnamed.TextRenderer;
import unnamed.ListItem;

final class ImageListItem extends ListItem {
   private Image selectedImage;
   private Image normalImage;

   /**
    * selectedImage is drawn when selected and normalImage when normal.
    */
   public ImageListItem(GameMenu menu, String text, int width, int height, Object tag, Image selectedImage, Image normalImage) {
      this.text = text;
      this.width = width;
      this.height = height;
      this.tag = tag;
      this.selectable = true;
      this.selectedImage = selectedImage;
      this.normalImage = normalImage;
   }

   public final void drawText(Graphics graphics, int x, int y, TextRenderer renderer) {
      // State 1 uses the selected colour. Every other state uses the normal colour.
      renderer.setColor(this.getState() == 1?this.getSelectedColor():this.getNormalColor());
      int textY = y + (this.height - renderer.getLineHeight()) / 2;
      // Text that fits is drawn through drawAligned with mode 1 inside width minus 2. Wider text
      // is drawn plainly from x, so it runs past the right edge.
      if(renderer.measure(this.text) <= this.width) {
         renderer.drawAligned(this.text, x, textY, this.width - 2, 1);
      } else {
         renderer.drawText(this.text, x, textY);
      }

   }

   public final void drawNormal(Graphics graphics, int x, int y) {
      // The image is right-aligned and centred vertically. For example, a row 100 wide and 30 high
      // with a 20×10 image draws at x+80, y+10.
      x += this.width - this.normalImage.getWidth();
      y += (this.height - this.normalImage.getHeight()) / 2;
      GameUtils.drawImage(graphics, this.normalImage, x, y);
   }

   public final void drawSelected(Graphics graphics, int x, int y) {
      x += this.width - this.selectedImage.getWidth();
      y += (this.height - this.selectedImage.getHeight()) / 2;
      GameUtils.drawImage(graphics, this.selectedImage, x, y);
   }

   /**
    * Left empty, so the row gets no background of its own.
    */
   public final void drawBackground(Graphics graphics, int x, int y) {
   }
}
