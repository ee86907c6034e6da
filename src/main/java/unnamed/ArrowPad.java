package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Scroll indicator in the middle of the soft-key bar: an up arrow when there is an item above
 * the selection, a down arrow when there is one below. Its area belongs to neither soft key.
 */
final class ArrowPad
{
    private final int posX;
    private final int posY;
    private final int width;
    private final int height;
    private boolean up;
    private boolean down;

    ArrowPad(SoftKeyMenu owner, int barY, int barWidth, int barHeight)
    {
        this.width = barHeight;
        this.height = barHeight;
        this.posX = (barWidth - this.width) / 2;
        this.posY = barY;
    }

    public final void paint(GameScreen host, Graphics g)
    {
        int cx = this.posX + this.width / 2;
        int cy = this.posY + this.height / 2;
        // Each arrow is a triangle 5 px high, 2 px from the centre line.
        int size = 5;
        g.setColor(16777215);
        if (this.up)
            g.fillTriangle(cx - size, cy - 2, cx + size, cy - 2, cx, cy - 2 - size);
        if (this.down)
            g.fillTriangle(cx - size, cy + 2, cx + size, cy + 2, cx, cy + 2 + size);
    }

    public final void setArrows(boolean up, boolean down)
    {
        this.up = up;
        this.down = down;
    }

    public final int getPosX()
    {
        return this.posX;
    }

    public final int getPosY()
    {
        return this.posY;
    }

    public final int getWidth()
    {
        return this.width;
    }

    public final int getHeight()
    {
        return this.height;
    }
}
