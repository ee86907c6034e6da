/*
 * Base for screen widgets: keeps the screen and its Graphics, an optional parent, modal and
 * enabled flags and a kind code. It declares the load, start, paint, stop, unload and dispose
 * lifecycle that subclasses implement.
 */
package unnamed;

import application.Screens;
import javax.microedition.lcdui.Graphics;

public abstract class Widget implements PositionListener
{
    protected final GameScreen screen;
    protected final Graphics graphics;
    protected Widget parent;
    public boolean modal;
    public boolean enabled;
    protected int kind;
    public boolean showsAd;

    public abstract void handleKey(int key);

    protected Widget(GameScreen screen, byte kind)
    {
        this.screen = screen;
        this.kind = kind;
        this.graphics = screen.getGraphics();
        this.parent = null;
        this.modal = false;
        this.enabled = false;
        // Read only once, here, so whether the widget shows an ad follows the ad config loaded at
        // the time it is built.
        this.showsAd = Screens.getController(screen).showsAdOn(this.kind);
    }

    public Widget getParent()
    {
        return this.parent;
    }

    public void setParent(Widget parent)
    {
        this.parent = parent;
    }

    public abstract void dispose();

    public abstract void load();

    public abstract void unload();

    public abstract void start();

    public abstract void stop();

    public abstract void paint();

    public abstract void setupSoftKeys(SoftKeyMenu softKeys);

    public void reload()
    {
    }

    /**
     * Default background: a white fill of the given rectangle, which subclasses may override.
     */
    public void fillBackground(int x, int y, int w, int h)
    {
        this.graphics.setColor(16777215);
        this.graphics.fillRect(x, y, w, h);
    }

    public int getKind()
    {
        return this.kind;
    }
}
