/*
 * Draws the row's label through ListItem's own text drawing, then the owner's info icon at the
 * right edge, vertically centred; the team it stands for is kept beside it.
 */
package application;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameUtils;
import unnamed.TextRenderer;
import unnamed.ListItem;

/**
 * IconListScreen row that opens a team, marked with the info icon at its right.
 */
final class TeamItem extends ListItem {
   private final IconListScreen owner;
   Team team;

   public TeamItem(IconListScreen owner, String label, Team team, int width, int height) {
      this.owner = owner;
      this.text = label;
      this.team = team;
      this.selectable = true;
      this.width = width;
      this.height = height;
   }

   protected final void drawText(Graphics g, int x, int y, TextRenderer renderer) {
      super.drawText(g, x, y, renderer);
      Image icon = IconListScreen.getInfoIcon(this.owner);
      // The icon sits 2 px in from the row's right edge: at x 0 with width 200 and a 16 px icon,
      // it is drawn at 182.
      GameUtils.drawImage(g, icon, x + this.width - icon.getWidth() - 2, y + (this.height - icon.getHeight()) / 2);
   }
}
