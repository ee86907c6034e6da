package unnamed;

/**
 * Told of each item added to a menu, after the menu has grown by its height.
 */
public interface ActionHandler
{
    public abstract void itemAdded(Menu menu, MenuItem item);
}
