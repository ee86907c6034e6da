/*
 * Scrollable text panel. A MarkupLayout lays out the text inside the slider's inner area, and its
 * total height becomes the scroll range. The panel registers itself as its own ProgressListener,
 * so scroll changes reach the text box through onScroll. setOffset and moveBy update the text box
 * first and then the slider, keeping both aligned. The header shows the label centred on a
 * 25-pixel gradient band.
 */
package application;

import unnamed.GameScreen;
import unnamed.GameUtils;
import unnamed.MarkupLayout;
import unnamed.TextRenderer;
import unnamed.ProgressListener;
import unnamed.Slider;

final class TextFieldItem extends Slider implements ProgressListener {
   private MarkupLayout textBox;
   private String label;

   public TextFieldItem(MatchScreen owner, GameScreen screen, String text, int x, int y, int width, int height, String label) {
      super(screen, screen.getGraphics(), 0, y, width, height, 25);
      this.setListener(this);
      this.textBox = new MarkupLayout(screen, this.contentX, this.contentY, this.innerWidth, this.innerHeight, this.innerWidth);
      this.label = label;
      this.textBox.layout(text);
      // The scroll range equals the laid-out text height, so scrolling ends at the last line.
      this.setMaxScroll(this.textBox.getTotalHeight());
      this.updateScroll();
   }

   public final void paintHeader(int x, int y, int width, TextRenderer painter) {
      GameUtils.fillVerticalGradient(this.graphics, 4083293, 1386040, x, y, width, 25);
      int previousCode = painter.getColor();
      painter.setColor(16777215);
      // Vertically centres the label in the 25-pixel band, then the painter's colour is restored.
      painter.drawAligned(this.label, x, y + (25 - painter.getLineHeight()) / 2, width, 2);
      painter.setColor(previousCode);
   }

   public final void setOffset(int offset) {
      this.textBox.setInset(offset);
      super.setOffset(offset);
   }

   public final void moveBy(int amount) {
      this.textBox.setLeft(amount);
      super.moveBy(amount);
   }

   public final void paintContent() {
      this.textBox.paint();
   }

   public final void onScroll(double value) {
      // The scroll value is truncated to whole pixels before it is passed to the text box.
      this.textBox.setScrollY((int)value);
   }
}
