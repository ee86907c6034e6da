package application;

import javax.microedition.lcdui.Graphics;

/**
 * Keypad digit entry. Cursor positions 0–8 enter digits 1–9, position 9 enters 0, and position 10
 * deletes the last digit.
 */
final class DigitInputHandler implements Screen {
   private final NumberEntryScreen owner;
   private int digitIndex;

   private DigitInputHandler(NumberEntryScreen owner) {
      super();
      this.owner = owner;
      this.digitIndex = 0;
   }

   public final void handleKey(int keyCode) {
      // Codes 48–57 are the numeric keypad keys, so keyCode - 48 gives the digit.
      if (keyCode >= 48 && keyCode <= 57) {
         this.appendDigit(keyCode - 48);
         return;
      } else {
         // MIDP game actions: 2 is LEFT, 5 is RIGHT, 6 is DOWN and 8 is FIRE.
         switch(this.owner.canvas.getGameAction(keyCode)) {
         // LEFT and RIGHT move the cursor around all 11 positions and wrap at both ends.
         case 2:
            if (this.digitIndex > 0) {
               --this.digitIndex;
            } else {
               this.digitIndex = 10;
            }
            break;
         case 5:
            if (this.digitIndex < 10) {
               ++this.digitIndex;
            } else {
               this.digitIndex = 0;
            }
            break;
         case 6:
            // DOWN commits the pending value into the owner's result.
            this.owner.result = this.owner.pendingResult;
            break;
         case 8:
            // A cursor at 9 maps to digit 0 to match the keypad order.
            if (this.digitIndex < 10) {
               this.appendDigit(this.digitIndex == 9 ? 0 : this.digitIndex + 1);
            } else if (this.owner.font.length() > 0) {
               this.owner.font.setLength(this.owner.font.length() - 1);
            }
         }
      }

      this.owner.paintAll(true);
      this.owner.canvas.flushScreen();
   }

   private void appendDigit(int digit) {
      // Digits past maxLength are dropped without any message.
      if (this.owner.font.length() < this.owner.maxLength) {
         this.owner.font.append(digit);
      }
   }

   public final void paintValue(Graphics g) {
      g.setColor(16777215);
      g.fillRect(this.owner.okIcon, this.owner.originX, this.owner.optionOne, this.owner.optionTwo);
      this.owner.dimOverlay.setCode(0);
      this.owner.dimOverlay.drawAligned(this.owner.font.toString(), this.owner.okIcon + 1, this.owner.cursorY, this.owner.optionOne, 2);
   }

   public final void paint(Graphics g) {
      // Cells are 20 px apart starting at x = 51. Position 10 lands at 51 + 200 = 251.
      int x = 51 + this.digitIndex * 20;
      int y = this.owner.buttonWidth + 57;
      g.setColor(16711680);
      g.drawRect(x, y, 18, 22);
   }

   DigitInputHandler(NumberEntryScreen owner, DateSection section) {
      this(owner);
   }
}
