/*
 * A list row that can never be selected. It paints a two-colour vertical gradient and then the
 * title in one fixed colour, starting at x and centred vertically in the row.
 */
package application;

import javax.microedition.lcdui.Graphics;

import unnamed.GameUtils;
import unnamed.TextRenderer;
import unnamed.ListItem;

public final class ButtonListItem extends ListItem {
    private final BallMenu owner;

    public ButtonListItem(BallMenu menu, String title, int width, int height) {
        this.owner = menu;
        this.text = title;
        this.width = width;
        this.height = height;
        this.setSelectable(false);
    }

    protected final void drawText(Graphics graphics, int x, int y, TextRenderer renderer) {
    	// The gradient goes to the owner menu's Graphics rather than the graphics argument. It
    	// covers this item's own width and height.
    	GameUtils.fillVerticalGradient(BallMenu.getGraphics(this.owner), 11647941, 7965596, x, y, this.width, this.height);
        int textY = y + (this.height - renderer.getLineHeight()) / 2;
        renderer.setColor(16777215);
        renderer.drawText(this.text, x, textY);
    }
}
