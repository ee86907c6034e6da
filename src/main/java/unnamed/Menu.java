package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import application.AppConstants;
import application.Screens;

public final class Menu
{

    private GameScreen owner;
    private Graphics graphics;
    private int x;
    private int y;
    private int minWidth;
    private int width;
    private int height;
    private MenuItem items[];
    private byte itemCount;
    private Renderer renderers[];
    private byte selectedIndex;
    private ActionHandler listener;
    private SoftKeyMenu action;
    private static final Renderer normalRenderer = new DirectRenderer(null);
    private static final Renderer selectedRenderer = new DefaultRowRenderer(null);
    private static final EmptyListener nullListener = new EmptyListener();
    private TextRenderer theme;
    public boolean painted;

    public Menu(GameScreen gamescreen)
    {
        painted = false;
        selectedIndex = 0;
        x = 0;
        y = 0;
        width = 0;
        minWidth = 120;
        height = 0;
        owner = gamescreen;
        graphics = gamescreen.getGraphics();
        theme = Screens.getTitleFont();
        theme.getLineHeight();
        items = new MenuItem[10];
        renderers = new Renderer[10];
        itemCount = 0;
        renderers[0] = selectedRenderer;
        for (byte byte0 = 1; byte0 < 10; byte0++)
            renderers[byte0] = normalRenderer;

        listener = nullListener;
    }

    public final byte addItem(MenuItem menuitem)
    {
        byte byte0 = -1;
        if (itemCount < 10)
        {
            items[itemCount] = menuitem;
            if (menuitem.getWidth() < minWidth)
                menuitem.setWidth(minWidth);
            if (width < items[itemCount].getWidth())
            {
                width = items[itemCount].getWidth();
                for (byte byte1 = 0; byte1 < itemCount; byte1++)
                    items[byte1].setWidth(width);

            } else
            {
                items[itemCount].setWidth(width);
            }
            height += items[itemCount].getHeight();
            byte0 = itemCount;
            itemCount++;
            listener.handle(this, menuitem);
        }
        return byte0;
    }

    public final boolean pressAt(int i, int j)
    {
        if (GameUtils.isInside(i, j, x, y, width, height))
        {
            int k = j;
            Menu menu = this;
            int l = y;
            int i1 = -1;
            do
            {
                if (l >= k)
                    break;
                l += menu.items[++i1].getHeight();
            } while (true);
            if (i1 != selectedIndex)
            {
                owner.vibrateIfEnabled(20);
                setSelected((byte)i1);
                owner.setClip(x, y, width, height);
                paint(owner.getGraphics(), true);
            }
            return true;
        } else
        {
            return false;
        }
    }

    public final boolean onTap(int i, int j)
    {
        int k = i - x;
        int l = j - y;
        if (k > 0 && k < width && l > 0 && l < height && action != null)
        {
            action.dispatch(this, MenuItem.getIndex(items[selectedIndex]), MenuItem.getData(items[selectedIndex]));
            return true;
        } else
        {
            return false;
        }
    }

    public final boolean handleKey(int i)
    {
        boolean flag = true;
        switch (i)
        {
        default:
            flag = false;
            break;

        case 1: // '\001'
            renderers[selectedIndex] = normalRenderer;
            if (selectedIndex > 0)
                selectedIndex--;
            else
                selectedIndex = (byte)(itemCount - 1);
            renderers[selectedIndex] = selectedRenderer;
            paint(graphics, true);
            break;

        case 8: // '\b'
            if (action != null)
                action.dispatch(this, MenuItem.getIndex(items[selectedIndex]), MenuItem.getData(items[selectedIndex]));
            else
                flag = false;
            break;

        case 6: // '\006'
            renderers[selectedIndex] = normalRenderer;
            if (selectedIndex < itemCount - 1)
                selectedIndex++;
            else
                selectedIndex = 0;
            renderers[selectedIndex] = selectedRenderer;
            paint(graphics, true);
            break;
        }
        return flag;
    }

    private void paintItems(Graphics g, int i)
    {
        int j = g.getColor();
        GameUtils.fillVerticalGradient(g, 0xffffff, 0xcccccc, x + 1, i + 1, width, height);
        g.setColor(0x4a4a4a);
        g.drawRect(x, i, width + 1, height + 1);
        g.setColor(j);
        if (items != null)
        {
            int rowY = i + 1;
            int rowX = x + 1;
            for (int k = 0; k < itemCount; k++)
            {
                renderers[k].render(g, rowX, rowY, items[k]);
                rowY += items[k].getHeight();
            }

        }
        g.setColor(j);
    }

    public final void paint(Graphics g, boolean flag)
    {
        paintItems(g, y);
        if (flag)
            owner.flushRegion(x, y, width, height);
    }

    public final void show(GameCanvas gamecanvas, Graphics g)
    {
        owner.beginTransition();
        owner.pauseState();
        setSelected((byte)0);
        int i = 1;
        Graphics g1 = g;
        GameCanvas gamecanvas1 = gamecanvas;
        Menu menu = this;
        int j = menu.height + 2;
        int k = menu.y + j;
        for (int step = 1; step <= 1; step++)
        {
            int l = k - j;
            menu.owner.setClip(0, 0, AppConstants.screenWidth, AppConstants.screenHeight - menu.owner.getBarHeight());
            menu.paintItems(g1, l);
            menu.owner.flushScreen();
        }
        painted = true;
    }

    public final int getHeight()
    {
        return height;
    }

    public final int getWidth()
    {
        return width + 1;
    }

    private void setSelected(byte byte0)
    {
        renderers[selectedIndex] = normalRenderer;
        renderers[byte0] = selectedRenderer;
        selectedIndex = byte0;
    }

    public final void setListener(ActionHandler actionhandler)
    {
        listener = actionhandler;
    }

    public final void setAction(SoftKeyMenu softkeymenu)
    {
        action = softkeymenu;
    }

    public final void setX(int i)
    {
        x = i;
    }

    public final int getY()
    {
        return y;
    }

    public final void setY(int i)
    {
        y = i;
    }

}
