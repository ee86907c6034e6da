package unnamed;

/**
 * Notified of item selection; the animated variant takes an extra flag.
 */
public  interface ItemSelectionListener
{
  public abstract void onItemSelected(int paramInt, Widget2 paramWidget2);
  
  public abstract void onItemSelectedAnimated(int paramInt, Widget2 paramWidget2, boolean paramBoolean);
}
