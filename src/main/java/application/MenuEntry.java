package application;

/**
 * An entry with an integer key and its Spanish, Portuguese and English texts.
 */
final class MenuEntry
{
    private int key;
    private String spanish;
    private String portuguese;
    private String english;

    public MenuEntry(int key, String spanish, String portuguese, String english)
    {
        this.key = key;
        this.spanish = spanish;
        this.portuguese = portuguese;
        this.english = english;
    }

    public final String getSpanish() { return spanish; }

    public final String getPortuguese() { return portuguese; }

    public final String getEnglish() { return english; }

    /**
     * Entries match on key alone; the texts play no part in the comparison.
     */
    public final boolean matchesKey(int otherKey) { return otherKey == key; }
}
