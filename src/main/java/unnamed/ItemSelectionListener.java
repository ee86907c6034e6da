package unnamed;

/**
 * Notified of item selection; the animated variant takes an extra flag.
 */
public  interface ItemSelectionListener
{
  public abstract void onItemSelected(int index, Widget2 item);
  
  public abstract void onItemSelectedAnimated(int index, Widget2 item, boolean byKey);
}
