package application;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.GameUtils;

/**
 * Focusable control for the vibration box. It draws the tick and, when focused, a frame.
 */
final class CheckBoxControl implements Paintable {
   private final NumberEntryScreen owner;

   CheckBoxControl(NumberEntryScreen owner) {
      this.owner = owner;
   }

   public final void handleKey(int key) {
      // UP returns focus to the keypad, LEFT moves it to soundControl and FIRE toggles vibration.
      // Other actions are ignored.
      switch(NumberEntryScreen.screenOf(this.owner).getGameAction(key)) {
      case Canvas.UP:
         this.owner.activeControl = this.owner.digitControl;
         break;
      case Canvas.LEFT:
         this.owner.activeControl = this.owner.soundControl;
         return;
      case Canvas.FIRE:
         this.owner.vibration = !this.owner.vibration;
         return;
      }
   }

   public final void paintBox(Graphics graphics) {
	   graphics.setColor(255, 255, 255);
	   // The white fill erases a previous tick, so unchecking shows an empty box.
	   graphics.fillRect(169, 152, 12, 11);
      if(this.owner.vibration) {
    	  GameUtils.drawImage(graphics, this.owner.checkIcon, 169, 151);
      }

   }

   public final void paint(Graphics graphics) {
	   graphics.setColor(0);
	   graphics.drawRect(167, 150, 14, 13);
	   graphics.drawRect(166, 149, 16, 15);
   }
}
