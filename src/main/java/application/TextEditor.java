package application;

import unnamed.GameScreen;
import unnamed.MarkupLayout;
import unnamed.ProgressListener;
import unnamed.Slider;

/**
 * EntryForm page that shows the entry's stored text as scrolling markup, below the form's header
 * like the record list beside it.
 */
final class TextEditor extends Slider implements ProgressListener {
   String text;
   MarkupLayout field;

   public TextEditor(EntryForm owner, GameScreen screen) {
      super(screen, screen.getGraphics(), 0, owner.listView.getY(), AppConstants.screenWidth, owner.listView.getHeight(), 0);
      this.setListener(this);
      this.field = new MarkupLayout(screen, this.contentX, this.contentY, this.innerWidth, this.innerHeight, this.innerWidth);
   }

   public final void setOffset(int offset) {
      this.field.setInset(offset);
      super.setOffset(offset);
   }

   public final void moveBy(int amount) {
      this.field.setLeft(this.contentX + amount);
      super.moveBy(amount);
   }

   public final void paintContent() {
      this.field.paint();
   }

   public final void onScroll(double value) {
      this.field.setScrollY((int) value);
   }
}
