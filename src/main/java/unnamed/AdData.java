/*
 * Holds a status code and a message with several flags. The constructor sets the code and text and
 * clears three flags; hasObjects and resetRequested keep Java's default of false.
 */
package unnamed;

public final class AdData
{
    public String message;
    public boolean storeFailed;
    public boolean hasObjects;
    public boolean resetRequested;
    public boolean resetSetup;
    public boolean blocksNavigation;
    public int status;

    public AdData(int status, String message)
    {
        this.status = status;
        this.message = message;
        this.resetSetup = false;
        this.blocksNavigation = false;
        this.storeFailed = false;
    }
}
