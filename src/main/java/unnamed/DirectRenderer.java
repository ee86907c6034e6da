package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a menu row's content only, over the menu's own background.
 */
final class DirectRenderer
    implements Renderer
{

    private DirectRenderer()
    {
    }

    public void render(Graphics g, int x, int y, MenuItem item)
    {
        item.drawContent(g, x, y);
    }

    DirectRenderer(DirectRenderer unused)
    {
        this();
    }
}
