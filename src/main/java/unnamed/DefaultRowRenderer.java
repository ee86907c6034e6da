package unnamed;

import javax.microedition.lcdui.Graphics;

class DefaultRowRenderer
    implements Renderer
{

    private DefaultRowRenderer()
    {
    }

    public void render(Graphics g, int i, int j, MenuItem menuitem)
    {
        menuitem.paint(g, i, j);
    }

    DefaultRowRenderer(DefaultRowRenderer deafultrowrenderer)
    {
        this();
    }
}
