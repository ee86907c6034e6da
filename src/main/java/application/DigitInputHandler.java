/*
 * Edits the digit string in NumberEntryScreen.input, either from number keys or from an on-screen
 * row of eleven cells. LEFT and RIGHT move a cursor over the cells and FIRE applies the focused
 * cell. paint outlines that cell, and paintValue draws the current string in the owner's button
 * box.
 */
package application;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class DigitInputHandler implements Paintable {
   private final NumberEntryScreen owner;
   /**
    * Cell index runs from 0 to 10. Cells 0 to 8 enter digits 1 to 9, cell 9 enters 0, and cell 10
    * deletes the last digit.
    */
   private int digitIndex;

   DigitInputHandler(NumberEntryScreen owner) {
      super();
      this.owner = owner;
      this.digitIndex = 0;
   }

   public final void handleKey(int keyCode) {
      // KEY_NUM0 to KEY_NUM9 are consecutive codes, so keyCode - KEY_NUM0 gives the digit.
      if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
         this.appendDigit(keyCode - Canvas.KEY_NUM0);
         // Number keys return here, so only the other keys reach the repaint and flush below.
         return;
      } else {
         switch(NumberEntryScreen.screenOf(this.owner).getGameAction(keyCode)) {
         case Canvas.LEFT:
            if (this.digitIndex > 0) {
               --this.digitIndex;
            } else {
               // Wraps from the first cell to the delete cell, and RIGHT wraps back the other way.
               this.digitIndex = 10;
            }
            break;
         case Canvas.RIGHT:
            if (this.digitIndex < 10) {
               ++this.digitIndex;
            } else {
               this.digitIndex = 0;
            }
            break;
         case Canvas.DOWN:
            // DOWN moves the focus to the left option box.
            this.owner.activeControl = this.owner.soundControl;
            break;
         case Canvas.FIRE:
            if (this.digitIndex < 10) {
               // Cell index 3 enters 4, and cell 9 enters 0.
               this.appendDigit(this.digitIndex == 9 ? 0 : this.digitIndex + 1);
            } else if (this.owner.input.length() > 0) {
               this.owner.input.setLength(this.owner.input.length() - 1);
            }
         }
      }

      this.owner.paintAll(true);
      NumberEntryScreen.screenOf(this.owner).flushScreen();
   }

   private void appendDigit(int digit) {
      // Digits past maxLength are dropped with no signal.
      if (this.owner.input.length() < this.owner.maxLength) {
         this.owner.input.append(digit);
      }
   }

   public final void paintValue(Graphics g) {
      g.setColor(16777215);
      g.fillRect(this.owner.buttonX, this.owner.buttonY, this.owner.buttonWidth, this.owner.buttonHeight);
      this.owner.font.setColor(0);
      this.owner.font.drawAligned(this.owner.input.toString(), this.owner.buttonX + 1, this.owner.textY, this.owner.buttonWidth, 2);
   }

   public final void paint(Graphics g) {
      // Cells are 20 px apart starting at x 51, so cell 10 is outlined at x 251 with an 18 by 22
      // box.
      int x = 51 + this.digitIndex * 20;
      int y = this.owner.originY + 57;
      g.setColor(16711680);
      g.drawRect(x, y, 18, 22);
   }

   DigitInputHandler(NumberEntryScreen owner, DateSection section) {
      this(owner);
   }
}
