/*
 * Two hooks: one called when scrolling ends, one called before items paint.
 */
package unnamed;

public interface Callback
{

    public abstract void onScrollEnd();

    public abstract void beforePaintItems();
}
