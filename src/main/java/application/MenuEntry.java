package application;

/**
 * An entry with an integer key and title, value and hint strings.
 */
final class MenuEntry
{
    private int key;
    private String title;
    private String value;
    private String hint;

    public MenuEntry(int key, String title, String value, String hint)
    {
        this.key = key;
        this.title = title;
        this.value = value;
        this.hint = hint;
    }

    public final String getTitle() { return title; }

    public final String getValue() { return value; }

    public final String getHint() { return hint; }

    /**
     * Entries match on key alone; title, value and hint play no part in the comparison.
     */
    public final boolean matchesKey(int otherKey) { return otherKey == key; }
}
