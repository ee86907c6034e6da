/*
 * Public, unchecked fields for one icon row passed to IconListScreen.addItems.
 */
package application;

public final class ItemData {
   public byte flags;
   public String label;
   public int pageId;
   public boolean starter;
}
