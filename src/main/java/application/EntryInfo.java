package application;

public final class EntryInfo
{
    public String title;
    public int rank;
    public int downloads;
    public int views;
    public boolean online;
    /**
     * A value above zero makes EntryRow draw its extra icon.
     */
    public int mediaCount;
}
