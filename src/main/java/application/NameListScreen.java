/*
 * Widget holding a fixed ValueSlider list of three titled groups of name items. start launches a
 * thread that keeps moving the slider one position forward and wraps to 0 after the maximum.
 * paint, the input handlers and the other lifecycle methods are empty, so this widget neither
 * draws the list nor reacts to input.
 */
package application;

import unnamed.GameScreen;
import unnamed.SoftKeyMenu;
import unnamed.ValueSlider;
import unnamed.Widget;

public final class NameListScreen extends Widget implements Runnable {
   private ValueSlider list;
   private Thread worker;
   private boolean running = false;

   public NameListScreen(GameScreen screen, byte kind) {
      super(screen, kind);
      // The list fills the screen width and the height left above the soft key bar, with 24-pixel
      // items.
      this.list = new ValueSlider(screen, this.graphics, 0, 0, AppConstants.screenWidth, AppConstants.screenHeight - screen.getBarHeight(), 24, 0);
      this.list.setBorderColor(0);
      this.list.addItem(new SectionLabelItem(this, "Titulo 1"));
      this.list.addItem(new NameItem(this, "Nombre 1"));
      this.list.addItem(new NameItem(this, "Nombre 2"));
      this.list.addItem(new NameItem(this, "Nombre 3"));
      this.list.addItem(new SectionLabelItem(this, "Titulo 2"));
      this.list.addItem(new NameItem(this, "Nombre 4"));
      this.list.addItem(new NameItem(this, "Nombre 5"));
      this.list.addItem(new SectionLabelItem(this, "Titulo 3"));
      this.list.addItem(new NameItem(this, "Nombre 6"));
      this.list.addItem(new NameItem(this, "Nombre 7"));
   }

   public final void dispose() {
   }

   public final void load() {
   }

   public final void unload() {
   }

   public final void start() {
      // The worker is created at most once because the field is never cleared. Later calls to
      // start do nothing.
      if(this.worker == null) {
         this.worker = new Thread(this);
         this.worker.start();
      }

   }

   public final void stop() {
   }

   public final void paint() {
   }

   public final void setupSoftKeys(SoftKeyMenu menu) {
   }

   public final void pointerPressed(int x, int y) {
   }

   public final void pointerDragged(int x, int y, int dx, int dy) {
   }

   public final void pointerReleased(int x, int y) {
   }

   public final void handleKey(int keyCode) {
   }

   /**
    * The loop has no exit condition and no pause; stop does not end it.
    */
   public final void run() {
      while(true) {
         // The cast drops any fraction, so a position of 4.7 becomes 4 before adding 1 gives 5.
         // Anything above getMaxPosition restarts at 0.
         int position = (int)this.list.getPosition() + 1;
         if(position > this.list.getMaxPosition()) {
            position = 0;
         }

         this.list.setPosition((double)position);
      }
   }
}
