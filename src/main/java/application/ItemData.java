package application;

/**
 * Plain data holder with public fields. Nothing here validates the values.
 */
public final class ItemData {
   public byte kind;
   public String label;
   public int value;
   public boolean enabled;
}
