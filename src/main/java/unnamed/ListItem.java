/*
 * Holds one row's text, image, tag and colours, and paints it through paintItem, which always
 * calls drawBackground, then drawSelected or drawNormal, then drawText, so a subclass can replace
 * one layer by overriding that hook alone.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Row of a PagedList, painted at the row's top-left corner. State -1 is not the current row, 0 the
 * current row without highlight and 1 the highlighted row; selectable means the row can be chosen.
 */
public class ListItem {
    /**
     * Pixels between the image's right edge and the text's start area.
     */
    protected static final int imageGap = 4;
    public String text;
    public Image image;
    public Object tag;
    public String hint;
    public boolean selectable;
    public int width;
    public int height;
    /**
     * Every row starts as not the current row until the list sets its state.
     */
    private byte state = -1;
    private int normalColor;
    private int selectedColor;
    /**
     * True by default, so rows built with the protected constructor also get the white fill unless
     * they override drawBackground.
     */
    private boolean opaque = true;

    protected ListItem() {
    }

    /**
     * The selected argument sets whether the row can be chosen, not its highlight state, which
     * stays -1.
     */
    public ListItem(String text, Image image, Object tag, boolean selected, int width, int height, int selectedColor, int normalColor, boolean opaque) {
        this.text = text;
        this.image = image;
        this.tag = tag;
        this.selectable = selected;
        this.width = width;
        this.height = height;
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        this.opaque = opaque;
    }

    public final byte getState() {
        return this.state;
    }

    public final void setState(byte state) {
        this.state = state;
    }

    public final boolean isSelectable() {
        return this.selectable;
    }

    public final void setSelectable(boolean selected) {
        this.selectable = selected;
    }

    public final int getNormalColor() {
        return this.normalColor;
    }

    public final int getSelectedColor() {
        return this.selectedColor;
    }

    public final void setTextColor(int color) {
        this.normalColor = color;
    }

    public final void setSelectedColor(int color) {
        this.selectedColor = color;
    }

    /**
     * Background, then the highlight or normal decoration, then the image at the left, vertically
     * centred, and the text after it.
     */
    public final void paintItem(Graphics g, int x, int y, TextRenderer font) {
        drawBackground(g, x, y);
        // Only state 1 gets the highlight; states 0 and -1 both take the normal decoration.
        if (this.state == 1) drawSelected(g, x, y);
        else drawNormal(g, x, y);
        if (this.image != null) {
            GameUtils.drawImage(g, this.image, x + 2, y + (this.height - this.image.getHeight()) / 2);
            // The text area moves past the image: with a 16 px image at x 0, the image spans 2 to
            // 18 and drawText gets x 20, placing the text at 22.
            x += this.image.getWidth() + imageGap;
        }
        drawText(g, x, y, font);
    }

    protected void drawBackground(Graphics g, int x, int y) {
        if (this.opaque) {
            g.setColor(16777215);
            g.fillRect(x, y, this.width, this.height);
        }
    }

    protected void drawNormal(Graphics g, int x, int y) {
    }

    /**
     * Fills the whole row with the highlight colour, over the background.
     */
    protected void drawSelected(Graphics g, int x, int y) {
        g.setColor(4891301);
        g.fillRect(x, y, this.width, this.height);
    }

    protected void drawText(Graphics g, int x, int y, TextRenderer font) {
        // The text is centred on the row's height: a 38 px row with a 14 px line puts the text 12
        // px below the top.
        font.setColor(this.state == 1 ? this.selectedColor : this.normalColor);
        font.drawText(g, this.text, x + 2, y + (this.height - font.getLineHeight()) / 2);
    }
}
