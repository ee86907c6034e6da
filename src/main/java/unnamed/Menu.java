/*
 * Keeps a vertical list of up to ten items laid out at one shared width, drawn on a gradient box
 * with one row selected. Each row has a renderer slot: the selected row uses selectedRenderer, the
 * others use normalRenderer, and each change of selection swaps those slots. Key actions and
 * pointer presses move the selection, repaint, and flush the menu's area through the owning
 * GameScreen. FIRE, or a tap inside the box, passes the selected item's index and data to the
 * dispatcher.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import application.AppConstants;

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
    /**
     * Parallel to items: slot i holds the renderer for row i, and the selected row's slot holds
     * selectedRenderer.
     */
    private Renderer renderers[];
    private byte selectedIndex;
    private ActionHandler listener;
    private SoftKeyMenu dispatcher;
    /**
     * The renderers are static, so every Menu shares the same two objects.
     */
    private static final Renderer normalRenderer = new DirectRenderer(null);
    private static final Renderer selectedRenderer = new DefaultRowRenderer(null);
    /**
     * Default listener used until setListener replaces it.
     */
    private static final EmptyListener nullListener = new EmptyListener();
    /**
     * Set by show once the menu has been drawn.
     */
    public boolean painted;

    public Menu(GameScreen screen)
    {
        painted = false;
        selectedIndex = 0;
        x = 0;
        y = 0;
        width = 0;
        minWidth = 120;
        height = 0;
        owner = screen;
        graphics = screen.getGraphics();
        items = new MenuItem[10];
        renderers = new Renderer[10];
        itemCount = 0;
        renderers[0] = selectedRenderer;
        for (byte i = 1; i < 10; i++)
            renderers[i] = normalRenderer;

        listener = nullListener;
    }

    /**
     * Returns the new item's index, or -1 when ten items are already held. Every item gets the
     * widest width seen so far, at least minWidth. With widths 90 then 150, the first item becomes
     * 120, then both become 150.
     */
    public final byte addItem(MenuItem item)
    {
        byte index = -1;
        if (itemCount < 10)
        {
            items[itemCount] = item;
            if (item.getWidth() < minWidth)
                item.setWidth(minWidth);
            if (width < items[itemCount].getWidth())
            {
                width = items[itemCount].getWidth();
                for (byte i = 0; i < itemCount; i++)
                    items[i].setWidth(width);

            } else
            {
                items[itemCount].setWidth(width);
            }
            // The menu's height is the sum of its item heights.
            height += items[itemCount].getHeight();
            index = itemCount;
            itemCount++;
            // The listener is told only after the item is counted.
            listener.itemAdded(this, item);
        }
        return index;
    }

    public final boolean pressAt(int px, int py)
    {
        if (GameUtils.isInside(px, py, x, y, width, height))
        {
            // Finds the row under py by adding row heights until the running bottom reaches py.
            // With y 100 and rows 20 high, py 125 passes 120 and stops at 140, giving row 1.
            int rowBottom = y;
            int row = -1;
            do
            {
                if (rowBottom >= py)
                    break;
                rowBottom += items[++row].getHeight();
            } while (true);
            // Vibrates and repaints only when the selection actually changes, but the press counts
            // as handled either way.
            if (row != selectedIndex)
            {
                owner.vibrateIfEnabled(20);
                setSelected((byte)row);
                owner.setClip(x, y, width, height);
                paint(owner.getGraphics(), true);
            }
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Does not look up the row under the point; it dispatches whichever row is already selected.
     */
    public final boolean onTap(int px, int py)
    {
        int localX = px - x;
        int localY = py - y;
        // The bounds are strict, so a tap on the box's top or left edge is not taken.
        if (localX > 0 && localX < width && localY > 0 && localY < height && dispatcher != null)
        {
            dispatcher.dispatch(this, MenuItem.getIndex(items[selectedIndex]), MenuItem.getData(items[selectedIndex]));
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Returns false for actions it does not use, and for FIRE when no dispatcher is set, so the
     * caller can handle them.
     */
    public final boolean handleKey(int gameAction)
    {
        boolean handled = true;
        switch (gameAction)
        {
        default:
            handled = false;
            break;

        case Canvas.UP:
            // UP wraps from the first row to the last.
            renderers[selectedIndex] = normalRenderer;
            if (selectedIndex > 0)
                selectedIndex--;
            else
                selectedIndex = (byte)(itemCount - 1);
            renderers[selectedIndex] = selectedRenderer;
            paint(graphics, true);
            break;

        case Canvas.FIRE:
            if (dispatcher != null)
                dispatcher.dispatch(this, MenuItem.getIndex(items[selectedIndex]), MenuItem.getData(items[selectedIndex]));
            else
                handled = false;
            break;

        case Canvas.DOWN:
            // DOWN wraps from the last row back to the first.
            renderers[selectedIndex] = normalRenderer;
            if (selectedIndex < itemCount - 1)
                selectedIndex++;
            else
                selectedIndex = 0;
            renderers[selectedIndex] = selectedRenderer;
            paint(graphics, true);
            break;
        }
        return handled;
    }

    private void paintItems(Graphics g, int top)
    {
        int savedColor = g.getColor();
        // The background and the items start one pixel in, and the border drawn around them is one
        // pixel wider and taller than the content.
        GameUtils.fillVerticalGradient(g, 0xffffff, 0xcccccc, x + 1, top + 1, width, height);
        g.setColor(0x4a4a4a);
        g.drawRect(x, top, width + 1, height + 1);
        // The caller's colour is restored both after the border and at the end.
        g.setColor(savedColor);
        if (items != null)
        {
            int rowY = top + 1;
            int rowX = x + 1;
            for (int i = 0; i < itemCount; i++)
            {
                renderers[i].render(g, rowX, rowY, items[i]);
                rowY += items[i].getHeight();
            }

        }
        g.setColor(savedColor);
    }

    public final void paint(Graphics g, boolean flush)
    {
        paintItems(g, y);
        if (flush)
            owner.flushRegion(x, y, width, height);
    }

    /**
     * Selects the first row and draws the menu with the clip set to the screen above the button
     * bar, pausing the current state first.
     */
    public final void show(GameCanvas canvas, Graphics g)
    {
        owner.beginTransition();
        owner.pauseState();
        setSelected((byte)0);
        int distance = height + 2;
        int startY = y + distance;
        // This loop runs once, and top works out to startY - distance = y, so the menu is drawn in
        // its final place.
        for (int step = 1; step <= 1; step++)
        {
            int top = startY - distance;
            owner.setClip(0, 0, AppConstants.screenWidth, AppConstants.screenHeight - owner.getBarHeight());
            paintItems(g, top);
            owner.flushScreen();
        }
        painted = true;
    }

    public final int getHeight()
    {
        return height;
    }

    /**
     * Reports one pixel more than the item width.
     */
    public final int getWidth()
    {
        return width + 1;
    }

    /**
     * Clears the old slot before marking the new one. When index equals selectedIndex, the second
     * write wins and the row stays selected.
     */
    private void setSelected(byte index)
    {
        renderers[selectedIndex] = normalRenderer;
        renderers[index] = selectedRenderer;
        selectedIndex = index;
    }

    public final void setListener(ActionHandler listener)
    {
        this.listener = listener;
    }

    public final void setDispatcher(SoftKeyMenu dispatcher)
    {
        this.dispatcher = dispatcher;
    }

    public final void setX(int x)
    {
        this.x = x;
    }

    public final int getY()
    {
        return y;
    }

    public final void setY(int y)
    {
        this.y = y;
    }

}
