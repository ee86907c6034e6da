/*
 * Renderer that draws an item by calling the item's own paint method at the given coordinates. It
 * keeps no state of its own.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

class DefaultRowRenderer
    implements Renderer
{

    private DefaultRowRenderer()
    {
    }

    public void render(Graphics g, int x, int y, MenuItem item)
    {
        item.paint(g, x, y);
    }

    DefaultRowRenderer(DefaultRowRenderer unused)
    {
        this();
    }
}
