package unnamed;

public abstract class MenuItem2
{

    public final boolean enabled;
    public final String label;

    private MenuItem2(int i, boolean flag, String s)
    {
        enabled = flag;
        label = s;
    }

    public abstract void activate(SoftKeyMenu softkeymenu);

    public abstract boolean handleKey(int i);

    public abstract void onSelect(GameScreen gamescreen);

    MenuItem2(int i, boolean flag, String s, DefaultRowRenderer defaultrowrenderer)
    {
        this(i, flag, s);
    }
}
