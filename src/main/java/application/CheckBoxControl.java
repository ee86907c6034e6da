package application;

import javax.microedition.lcdui.Graphics;

import unnamed.GameUtils;

/**
 * Focusable control for the optionTwo box. It draws the tick and, when focused, a frame.
 */
final class CheckBoxControl implements Paintable {
   private final NumberEntryScreen owner;

   CheckBoxControl(NumberEntryScreen owner) {
      this.owner = owner;
   }

   public final void handleKey(int key) {
      // Action 1 returns focus to the keypad, 2 moves it to deleteControl and 8 toggles optionTwo.
      // Other actions are ignored.
      switch(NumberEntryScreen.screenOf(this.owner).getGameAction(key)) {
      case 1:
         this.owner.activeControl = this.owner.menuControl;
         break;
      case 2:
         this.owner.activeControl = this.owner.deleteControl;
         return;
      case 8:
         this.owner.optionTwo = !this.owner.optionTwo;
         return;
      }
   }

   public final void paintBox(Graphics graphics) {
	   graphics.setColor(255, 255, 255);
	   // The white fill erases a previous tick, so unchecking shows an empty box.
	   graphics.fillRect(169, 152, 12, 11);
      if(this.owner.optionTwo) {
    	  GameUtils.drawImage(graphics, this.owner.checkIcon, 169, 151);
      }

   }

   public final void paint(Graphics graphics) {
	   graphics.setColor(0);
	   graphics.drawRect(167, 150, 14, 13);
	   graphics.drawRect(166, 149, 16, 15);
   }
}
