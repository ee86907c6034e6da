package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import application.Screens;

/**
 * Table built from column specs plus cell values, optionally repeating the column labels as
 * separator rows.
 */
public final class TableGrid
  extends ComponentBase
{
  private RecordTable columns;
  private String[][] cells;
  private String caption;
  private int headerColor;
  private int cellColor;
  private int separatorEvery;
  
  public TableGrid(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6)
  {
    // The first argument is a numeric id for the column data; parseShort throws on anything else.
    this.columns = new RecordTable(RecordStoreDb.getObjectData((byte)12, Short.parseShort(paramString1)));
    this.caption = (paramString2 == null ? "" : paramString2);
    // Colours are hex strings and must not be null. An empty string selects the default.
    this.headerColor = (paramString4.equals("") ? 13325114 : Integer.parseInt(paramString4, 16));
    
    this.cellColor = (paramString5.equals("") ? 16777215 : Integer.parseInt(paramString5, 16));
    
    // A negative count clamps to 0, which disables separator rows.
    this.separatorEvery = Math.max(paramString6.equals("") ? 0 : Integer.parseInt(paramString6), 0);
    
    String str = paramString3 == null ? "" : paramString3;
    int n = this.columns.getCount();
    Vector localVector = new Vector();
    int m = 0;
    int start = 0;
    // every value is terminated by '|'
    for (int i = str.indexOf('|'); i != -1; i = str.indexOf('|', start))
    {
      localVector.addElement(str.substring(start, i));
      start = i + 1;
    }
    // Values that do not fill a whole row are ignored: 7 values over 3 columns give 2 rows. A spec
    // with no columns throws ArithmeticException here.
    int i = localVector.size() / n;
    if (this.separatorEvery != 0) {
      // One separator after every separatorEvery data rows, and none after the last: 6 rows with
      // separatorEvery 2 give 6 + 5/2 = 8.
      i += (i - 1) / this.separatorEvery;
    }
    String[][] arrayOfString = new String[i][n];
    for (int j = 0; j < arrayOfString.length; j++) {
      // With separatorEvery 2, rows 2 and 5 are separators. m counts separators so far, mapping j
      // back to its data row.
      if ((this.separatorEvery != 0) && ((j + 1) % (this.separatorEvery + 1) == 0))
      {
        // separator rows repeat the column labels
        m++;
        for (int k = 0; k < n; k++) {
          arrayOfString[j][k] = this.columns.getRecord(k).getLabel();
        }
      }
      else
      {
        for (int k = 0; k < n; k++) {
          arrayOfString[j][k] = ((String)localVector.elementAt((j - m) * n + k));
        }
      }
    }
    this.cells = arrayOfString;
    this.width = calculateWidth();
    calculateHeight();
  }
  
  public final String getCaption()
  {
    return this.caption;
  }
  
  public final int getRowCount()
  {
    return this.cells.length;
  }
  
  public final void draw(Graphics paramGraphics, int paramInt1, int paramInt2)
  {
    int i = paramInt2;
    if (this.caption.length() > 0)
    {
      GameUtils.drawPanel(paramGraphics, this.headerColor, 0, paramInt1, paramInt2, this.width, 28, 2);
      GameUtils.drawText(paramGraphics, this.caption, Screens.getActiveFont(), this.cellColor, paramInt1 + 2 + 3, paramInt2 + 2, this.width - 10, 24, 0);
      // The caption panel is 28 pixels tall but only 26 are advanced, so the next panel overlaps
      // it by 2.
      i += 26;
    }
    if (countNamedColumns() > 0)
    {
      GameUtils.drawPanel(paramGraphics, 6975339, 0, paramInt1, i, this.width, 28, 2);
      int x = paramInt1 + 5;
      int y = i + 2;
      int k = this.columns.getCount();
      for (int j = 0; j < k; j++)
      {
        ColumnSpec localColumnSpec = this.columns.getRecord(j);
        int m = localColumnSpec.getWidth();
        GameUtils.drawText(paramGraphics, localColumnSpec.getLabel(), Screens.getActiveFont(), 16777215, x, y, m, 24, localColumnSpec.getKind());
        
        x += m + 6;
      }
      i += 26;
    }
    int k = this.cells.length;
    if (k <= 0) {
      return;
    }
    // Each row is 24 pixels, plus 2 for the border at top and bottom.
    GameUtils.drawBorder(paramGraphics, 0, paramInt1, i, this.width, k * 24 + 4, 2);
    paramInt1 += 2;
    i += 2;
    int m = this.columns.getCount();
    int n = Math.min(k, this.cells.length);
    int i1 = paramInt1 + 3;
    int i2 = i;
    for (int i3 = 0; i3 < n; i3++)
    {
      for (int i4 = 0; i4 < m; i4++)
      {
        ColumnSpec localColumnSpec = this.columns.getRecord(i4);
        int i5 = localColumnSpec.getWidth();
        // Uses the same separator rule as the constructor, so separator rows get the header
        // colours.
        if ((this.separatorEvery != 0) && ((i3 + 1) % (this.separatorEvery + 1) == 0))
        {
          paramGraphics.setColor(6975339);
          paramGraphics.fillRect(i1 - 3, i2, i5 + 6, 24);
          GameUtils.drawText(paramGraphics, this.cells[i3][i4], Screens.getActiveFont(), 16777215, i1, i2, i5, 24, localColumnSpec.getKind());
        }
        else
        {
          // Colour comes from row parity and column parity, giving a checkerboard.
          paramGraphics.setColor(Screens.palette[(i3 % 2)][(i4 % 2)]);
          paramGraphics.fillRect(i1 - 3, i2, i5 + 6, 24);
          GameUtils.drawText(paramGraphics, this.cells[i3][i4], Screens.getActiveFont(), 0, i1, i2, i5, 24, localColumnSpec.getKind());
        }
        // Each column has 3 pixels of padding on each side, hence + 6.
        i1 += i5 + 6;
      }
      i1 = paramInt1 + 3;
      i2 += 24;
    }
  }
  
  public final void paintHeader(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3)
  {
    paramGraphics.setColor(6975339);
    paramGraphics.fillRect(paramInt1, paramInt2, paramInt3, 24);
    int i = this.columns.getCount();
    paramInt1 += 5;
    paramInt2 += 2;
    for (int j = 0; j < i; j++)
    {
      ColumnSpec localColumnSpec = this.columns.getRecord(j);
      int k = localColumnSpec.getWidth();
      GameUtils.drawText(paramGraphics, localColumnSpec.getLabel(), Screens.getTitleFont(), 16777215, paramInt1, paramInt2, k, 24, localColumnSpec.getKind());
      
      paramInt1 += k + 6;
    }
  }
  
  /**
   * Covers rows from paramInt3 inclusive to paramInt4 exclusive. Stripes fill the whole range, but
   * text is drawn only for rows that exist.
   */
  public final void paintRows(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    if (paramInt4 <= paramInt3) {
      return;
    }
    GameUtils.drawBorder(paramGraphics, 16777215, paramInt1, paramInt2, this.width, (paramInt4 - paramInt3) * 24 + 4, 2);
    
    paramInt1 += 2;
    paramInt2 += 2;
    for (int i = paramInt3; i < paramInt4; i++)
    {
      paramGraphics.setColor(i % 2 == 0 ? 16777215 : 14671839);
      
      paramGraphics.fillRect(paramInt1, paramInt2 + (i - paramInt3) * 24, this.width - 4, 24);
    }
    int i = this.columns.getCount();
    int j = Math.min(paramInt4, this.cells.length);
    int k = paramInt1 + 3;
    int m = paramInt2;
    paramGraphics.setColor(0);
    for (int n = paramInt3; n < j; n++)
    {
      for (int i1 = 0; i1 < i; i1++)
      {
        ColumnSpec localColumnSpec = this.columns.getRecord(i1);
        int i2 = localColumnSpec.getWidth();
        GameUtils.drawText(paramGraphics, this.cells[n][i1], Screens.getMainFont(), 0, k, m, i2, 24, localColumnSpec.getKind());
        
        k += i2 + 6;
      }
      k = paramInt1 + 3;
      m += 24;
    }
  }
  
  public final void setTotalWidth(int paramInt)
  {
    if (paramInt <= 0) {
      throw new IllegalArgumentException();
    }
    int j;
    // With one column the loop is skipped and that column gets the whole inner width.
    int k = (j = this.columns.getCount()) - 1;
    // Removes 4 pixels of border and 6 of padding per column: 100 wide with 3 columns leaves 78.
    int m = innerWidth(this.width, j);
    int n = innerWidth(paramInt, j);
    int i1 = 0;
    // scale all but the last column, the last one takes the remainder
    for (int i = 0; i < k; i++)
    {
      ColumnSpec localColumnSpec = this.columns.getRecord(i);
      // Scales widths in proportion, rounding down. Widths 30, 30, 18 (inner 78) resized to 150
      // (inner 128) become 49, 49, 30. The last column takes the remainder so the total matches
      // exactly; a remainder of 0 or less throws.
      int i2 = n * localColumnSpec.getWidth() / m;
      localColumnSpec.setWidth(i2);
      i1 += i2;
    }
    this.columns.getRecord(k).setWidth(n - i1);
    this.width = paramInt;
  }
  
  private void calculateHeight()
  {
    // Caption and label panels add 26 each, rows add 24 each plus 2, and a final 2 closes the
    // border.
    this.height = 0;
    if (this.caption.length() > 0) {
      this.height += 26;
    }
    if (countNamedColumns() > 0) {
      this.height += 26;
    }
    if (this.cells.length > 0) {
      this.height += 2 + 24 * this.cells.length;
    }
    if (this.height > 0) {
      this.height += 2;
    }
    // round up to a whole number of text lines
    int i = Screens.getActiveFont().getLineHeight();
    int j;
    if ((j = this.height % i) != 0) {
      this.height += i - j;
    }
  }
  
  private int calculateWidth()
  {
    int k = this.columns.getCount();
    int j = 2;
    for (int i = 0; i < k; i++) {
      j += this.columns.getRecord(i).getWidth() + 6;
    }
    // Matches innerWidth: 2 pixels of border on each side and 6 per column.
    return j + 2;
  }
  
  private int countNamedColumns()
  {
    int i = this.columns.getCount();
    int j = 0;
    for (int k = 0; k < i; k++) {
      // The label header row is drawn only if at least one column has a non-empty label.
      if (this.columns.getRecord(k).getLabel().length() > 0) {
        j++;
      }
    }
    return j;
  }
  
  private static int innerWidth(int paramInt1, int paramInt2)
  {
    return paramInt1 - 4 - (paramInt2 << 1) * 3;
  }
}
