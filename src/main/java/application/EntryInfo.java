/*
 * Mutable holder for one entry's title, rank, counts, availability and page id.
 */
package application;

public final class EntryInfo
{
    public String title;
    public int rank;
    public int goals;
    public int matches;
    public boolean available;
    public int pageId;
}
