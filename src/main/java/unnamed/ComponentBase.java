package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Element of a MarkupLayout: a box placed in layout coordinates and painted at a screen point.
 */
public abstract class ComponentBase {
    protected int x;
    protected int y;
    protected int width;
    protected int height;

    public final int getX() { return this.x; }
    public final int getY() { return this.y; }
    public final int getWidth() { return this.width; }
    public final int getHeight() { return this.height; }

    public final void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public abstract void draw(Graphics g, int x, int y);
}
