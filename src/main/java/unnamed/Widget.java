package unnamed;

import application.Screens;
import javax.microedition.lcdui.Graphics;

public abstract class Widget implements PositionListener
{
    protected final GameScreen screen;
    protected final Graphics graphics;
    protected Widget parent;
    public boolean visible;
    public boolean enabled;
    protected int kind;
    public boolean allowed;

    public abstract void handleKey(int key);

    protected Widget(GameScreen screen, byte kind)
    {
        this.screen = screen;
        this.kind = kind;
        this.graphics = screen.getGraphics();
        this.parent = null;
        this.visible = false;
        this.enabled = false;
        this.allowed = Screens.getController(screen).containsProvider(this.kind);
    }

    public Widget getParent()
    {
        return this.parent;
    }

    public void setParent(Widget parent)
    {
        this.parent = parent;
    }

    public abstract void show();

    public abstract void hide();

    public abstract void activate();

    public abstract void deactivate();

    public abstract void onEnter();

    public abstract void onExit();

    public abstract void handleEvent(SoftKeyMenu softKeys);

    public void onShown()
    {
    }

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
