package application;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.GameUtils;

/**
 * Draws a check box at (70, 151) and moves focus between the toggle, delete and menu controls.
 */
final class ToggleHandler implements Paintable {
   private final NumberEntryScreen owner;

   ToggleHandler(NumberEntryScreen owner) {
      this.owner = owner;
   }

   public final void handleKey(int keyCode) {
      // These are MIDP game actions: UP (1) focuses the keypad, RIGHT (5) the right box, FIRE (8) flips
      // the toggle.
      switch(NumberEntryScreen.screenOf(this.owner).getGameAction(keyCode)) {
      case Canvas.UP:
         this.owner.activeControl = this.owner.digitControl;
         break;
      case Canvas.RIGHT:
         this.owner.activeControl = this.owner.vibrationControl;
         break;
      case Canvas.FIRE:
         this.owner.sound = !this.owner.sound;
      }

   }

   public final void paintCheck(Graphics graphics) {
      byte left = 70;
      short top = 151;
      graphics.setColor(255, 255, 255);
      // White fill clears the 12x11 interior, so an unchecked box loses its old mark.
      graphics.fillRect(left, top + 1, 12, 11);
      if(this.owner.sound) {
         GameUtils.drawImage(graphics, this.owner.checkIcon, left, top);
      }

   }

   public final void paint(Graphics graphics) {
      byte left = 70;
      short top = 151;
      graphics.setColor(0);
      // Two nested rectangles form a 2-pixel frame around the check area.
      graphics.drawRect(left - 2, top - 1, 14, 13);
      graphics.drawRect(left - 3, top - 2, 16, 15);
   }

   // Access constructor for the enclosing screen; the second argument is unused.
   ToggleHandler(NumberEntryScreen owner, DateSection ignored) {
      this(owner);
   }
}
