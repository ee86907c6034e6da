/*
 * Receives a list's item choices and focus changes, with index and item.
 */
package unnamed;

public  interface ItemSelectionListener
{
  public abstract void onItemSelected(int index, ListItem item);
  
  public abstract void onItemFocused(int index, ListItem item, boolean byKey);
}
