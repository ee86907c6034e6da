package application;

import javax.microedition.lcdui.Graphics;

import unnamed.GameUtils;
import unnamed.TextRenderer;
import unnamed.Widget2;

public final class TextListItem extends Widget2 {
    private final IconListScreen owner;

    public TextListItem(IconListScreen screen, String title, int width, int height) {
        this.owner = screen;
        this.text = title;
        this.selected = false;
        this.width = width;
        this.height = height;
    }

    public final void drawText(Graphics graphics, int x, int y, TextRenderer renderer) {
    	// Gradient size and text centering use the owner's metrics, not this item's width and
    	// height.
    	GameUtils.fillVerticalGradient(IconListScreen.graphicsOf(this.owner), 11197883, 8947848, x, y, IconListScreen.getX(this.owner), IconListScreen.getRowY(this.owner));
        int textY = y + (IconListScreen.getBottomY(this.owner) - renderer.getLineHeight()) / 2;
        renderer.setCode(16777215);
        renderer.drawAligned(this.text, x, textY, this.owner.getAnchor(), 2);
    }
}
