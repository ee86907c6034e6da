/*
 * A selectable list row whose text is wrapped once, in the constructor, to fit the width left
 * after an optional image. drawText centres the wrapped block vertically and draws it as multiple
 * lines only when wrapping produced more than one.
 */
package application;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.TextRenderer;
import unnamed.ListItem;

public final class WrappedTextItem extends ListItem {
    private TextRenderer font;
    private int lineCount;

    public WrappedTextItem(EntryListScreen owner, String text, Image image, int availableWidth, Object data) {
        this.text = text;
        this.image = image;
        this.tag = data;
        this.selectable = true;
        // Text width is 2 less than the available width, minus the image width and imageGap when
        // there is an image. For example, 200 available with a 16-wide image and a gap of 4 gives
        // 178.
        this.width = availableWidth - 2;
        this.font = Screens.getMainFont();
        if(this.image != null) {
            this.width -= this.image.getWidth() + imageGap;
        }

        this.hint = this.font.wrapText(this.text, this.width);
        this.lineCount = TextRenderer.countSegments(this.hint);
    }

    public final void drawText(Graphics graphics, int x, int y, TextRenderer renderer) {
        // This centres the whole block of lines. A height of 40 with 2 lines of 12 starts at y+8.
        int textY = y + (this.height - this.lineCount * renderer.getLineHeight()) / 2;
        // Every state except -1 uses the selected colour.
        renderer.setColor(this.getState() != -1?this.getSelectedColor():this.getNormalColor());
        if(this.lineCount > 1) {
            renderer.drawWrapped(this.hint, x + 2, textY, 0, 2);
        } else {
            renderer.drawText(this.text, x + 2, textY);
        }

    }
}
