package application;

import javax.microedition.lcdui.Graphics;

import unnamed.TextRenderer;
import unnamed.ListItem;

/**
 * EventListView row: the minute, the icon of the event kind and the text. Kind 9, free text, is
 * wrapped to the content width, so it takes the whole row with no minute or icon.
 */
final class EventItem extends ListItem {
   private final EventListView owner;
   private final String minute;
   private final byte kind;

   public EventItem(EventListView owner, String minute, String text, byte kind) {
      this.owner = owner;
      this.minute = minute;
      this.text = text;
      this.kind = kind;
      this.selectable = false;
   }

   protected final void drawText(Graphics g, int x, int y, TextRenderer renderer) {
      int textY = y + (this.height - renderer.getLineHeight()) / 2;
      renderer.setColor(0);
      renderer.drawAligned(this.kind == 9 ? "" : this.minute, x, textY, 20, 1);
      EventListView.getOwner(this.owner).drawIcon(this.kind, x + 24, y + 2);
      renderer.drawText(g, this.text, x + (this.kind == 9 ? 4 : 44), textY);
   }
}
