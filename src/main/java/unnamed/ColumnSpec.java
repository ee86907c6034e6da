/*
 * Reads one table column from 12 bytes at offset: a label from the first 10, a width byte
 * multiplied by 7, and a kind byte that must be 0, 1 or 2. A zero width or other kind throws
 * IllegalArgumentException, and setWidth later replaces the width, as TableGrid does when
 * rescaling.
 */
package unnamed;

public final class ColumnSpec
{
  private String label;
  private int width;
  private int kind;
  
  public ColumnSpec(byte[] data, int offset)
  {
    this.label = RecordStoreDb.readString(data, offset, 10);
    // A stored 12 gives width 84, and a stored 0 gives 0, which the check below rejects.
    this.width = (RecordStoreDb.toUnsigned(data[(offset + 10)]) * 7);
    this.kind = RecordStoreDb.toUnsigned(data[(offset + 11)]);
    if (this.width <= 0) {
      throw new IllegalArgumentException();
    }
    if ((this.kind != 0) && (this.kind != 2) && (this.kind != 1)) {
      throw new IllegalArgumentException();
    }
  }
  
  public final String getLabel()
  {
    return this.label;
  }
  
  public final int getWidth()
  {
    return this.width;
  }
  
  public final int getKind()
  {
    return this.kind;
  }
  
  public final void setWidth(int width)
  {
    if (width <= 0) {
      throw new IllegalArgumentException();
    }
    this.width = width;
  }
}
