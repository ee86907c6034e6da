package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import application.Messages;

final class MsgBoxCanvas extends Canvas
{

    private final Display display;
    private final GameScreen owner;

    MsgBoxCanvas(GameScreen gamescreen, Display display1)
    {
        owner = gamescreen;
        display = display1;
    }

    public final void paint(Graphics g)
    {
        GameUtils.drawImage(g, GameUtils.loadImage("msgbox_giro"), 0, 0);
        g.setFont(owner.getMidlet().getSmallFont());
        g.drawString(Messages.get(22), getWidth() / 2, 0, 17);
    }

    public final void sizeChanged(int i, int j)
    {
        if (GameScreen.isDefaultSize(i, j))
            display.setCurrent(owner);
    }
}
