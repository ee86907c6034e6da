package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws one menu row at the given point.
 */
interface Renderer
{
    public abstract void render(Graphics g, int x, int y, MenuItem item);
}
