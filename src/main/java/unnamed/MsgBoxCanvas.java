/*
 * Canvas that draws the msgbox_giro image at the origin, with a centred message along the top in
 * the midlet's small font. When a size change reports the default screen size, it hands the
 * display back to the owning GameScreen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import application.Messages;

final class MsgBoxCanvas extends Canvas
{

    private final Display display;
    private final GameScreen owner;

    MsgBoxCanvas(GameScreen screen, Display display)
    {
        owner = screen;
        this.display = display;
    }

    public final void paint(Graphics g)
    {
        GameUtils.drawImage(g, GameUtils.loadImage("msgbox_giro"), 0, 0);
        g.setFont(owner.getMidlet().getSmallFont());
        g.drawString(Messages.get(22), getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
    }

    public final void sizeChanged(int width, int height)
    {
        if (GameScreen.isDefaultSize(width, height))
            display.setCurrent(owner);
    }
}
