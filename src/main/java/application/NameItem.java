/*
 * A list row that shows one name: a box filled with color 0,0,0 and the text in color 16777215,
 * inset 2 pixels from the left.
 */
package application;

import javax.microedition.lcdui.Graphics;

import unnamed.TextRenderer;
import unnamed.ListItem;

final class NameItem
    extends ListItem
{
    public NameItem(NameListScreen parent, String name) {
        this.text = name;
    }

    protected final void drawText(Graphics g, int x, int y, TextRenderer font) {
        // center the text vertically
        y = y + (this.height - g.getFont().getHeight()) / 2;
        g.setColor(16777215);
        g.drawString(this.text, x + 2, y, 0);
    }

    protected final void drawBackground(Graphics g, int x, int y) {
        g.setColor(0, 0, 0);
        g.fillRect(x, y, this.width, this.height);
    }
}
