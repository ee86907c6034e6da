package application;

/**
 * Plain data holder with public fields. Nothing here validates the values.
 */
public final class MatchRecord {
   public short left;
   public short top;
   public short width;
   public short height;
   public int priority;
   public byte alignment;
   public boolean visible;
   public String label;
}
