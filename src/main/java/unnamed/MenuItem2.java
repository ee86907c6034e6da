package unnamed;

public abstract class MenuItem2
{

    public final boolean enabled;
    public final String label;

    private MenuItem2(int type, boolean confirm, String question)
    {
        enabled = confirm;
        label = question;
    }

    public abstract void activate(SoftKeyMenu softKeys);

    public abstract boolean handleKey(int command);

    public abstract void onSelect(GameScreen screen);

    MenuItem2(int type, boolean confirm, String question, DefaultRowRenderer unusedRenderer)
    {
        this(type, confirm, question);
    }
}
