/*
 * Holds public fields only, with no methods, checks or defaults beyond Java zero values.
 */
package application;

public final class MatchRecord {
   public short id;
   public short imageId;
   public short parentId;
   public short requestId;
   public int date;
   public byte action;
   public boolean highlighted;
   public String label;
}
