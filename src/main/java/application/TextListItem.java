/*
 * A list row that can never be selected and acts as a header. It fills the owner's item area with
 * a two-colour vertical gradient, then draws its text in one colour, centred vertically and laid
 * out with alignment mode 2 across the owner's row width.
 */
package application;

import javax.microedition.lcdui.Graphics;

import unnamed.GameUtils;
import unnamed.TextRenderer;
import unnamed.ListItem;

public final class TextListItem extends ListItem {
    private final IconListScreen owner;

    public TextListItem(IconListScreen screen, String title, int width, int height) {
        this.owner = screen;
        this.text = title;
        this.selectable = false;
        this.width = width;
        this.height = height;
    }

    public final void drawText(Graphics graphics, int x, int y, TextRenderer renderer) {
    	// The fill uses the owner's Graphics and its item size, not the graphics argument or this
    	// item's own fields.
    	GameUtils.fillVerticalGradient(IconListScreen.getGraphics(this.owner), 11197883, 8947848, x, y, IconListScreen.getItemWidth(this.owner), IconListScreen.getItemHeight(this.owner));
        int textY = y + (IconListScreen.getItemHeight(this.owner) - renderer.getLineHeight()) / 2;
        renderer.setColor(16777215);
        renderer.drawAligned(this.text, x, textY, this.owner.getRowWidth(), 2);
    }
}
