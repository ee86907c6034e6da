/*
 * Builds and draws a table whose column layout comes from a RecordTable loaded from RecordStoreDb
 * object data, and whose cells come from a '|'-terminated string filled row by row. After every
 * separatorEvery data rows, an extra row repeating the column labels is inserted. The constructor
 * fixes the cells and derives width and height from column widths, caption and header. draw paints
 * the whole table, while paintHeader and paintRows paint the label row and a slice of rows on
 * their own. setTotalWidth rescales the column widths to a new total and keeps width in step with
 * them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import application.Screens;

public final class TableGrid
  extends ComponentBase
{
  private RecordTable columns;
  private String[][] cells;
  private String caption;
  private int headerColor;
  private int captionTextColor;
  /**
   * 0 means no separator rows; negative input is clamped to 0.
   */
  private int separatorEvery;
  
  public TableGrid(String columnsId, String caption, String valueText, String headerColorHex, String textColorHex, String separatorEveryText)
  {
    this.columns = new RecordTable(RecordStoreDb.getObjectData((byte)12, Short.parseShort(columnsId)));
    this.caption = (caption == null ? "" : caption);
    // An empty string selects the default colour; otherwise the text is parsed as hexadecimal, so
    // a malformed value throws NumberFormatException.
    this.headerColor = (headerColorHex.equals("") ? 13325114 : Integer.parseInt(headerColorHex, 16));
    
    this.captionTextColor = (textColorHex.equals("") ? 16777215 : Integer.parseInt(textColorHex, 16));
    
    this.separatorEvery = Math.max(separatorEveryText.equals("") ? 0 : Integer.parseInt(separatorEveryText), 0);
    
    String values = valueText == null ? "" : valueText;
    int columnCount = this.columns.getColumnCount();
    Vector valueList = new Vector();
    int separators = 0;
    int start = 0;
    // every value is terminated by '|'
    for (int end = values.indexOf('|'); end != -1; end = values.indexOf('|', start))
    {
      // Text after the last '|' is dropped: "a|b|c" yields a and b.
      valueList.addElement(values.substring(start, end));
      start = end + 1;
    }
    // Values past the last full row are dropped: 5 values over 2 columns give 2 rows.
    int rowCount = valueList.size() / columnCount;
    if (this.separatorEvery != 0) {
      // Adds one separator after each full group but none at the end: 4 data rows with
      // separatorEvery 2 give 4 + 3 / 2 = 5 rows, and 6 data rows give 8.
      rowCount += (rowCount - 1) / this.separatorEvery;
    }
    String[][] rows = new String[rowCount][columnCount];
    for (int row = 0; row < rows.length; row++) {
      // With separatorEvery 2, rows 2 and 5 are separators. separators counts them so far, mapping
      // row back to its data row.
      if ((this.separatorEvery != 0) && ((row + 1) % (this.separatorEvery + 1) == 0))
      {
        // separator rows repeat the column labels
        separators++;
        for (int column = 0; column < columnCount; column++) {
          rows[row][column] = this.columns.getColumn(column).getLabel();
        }
      }
      else
      {
        for (int column = 0; column < columnCount; column++) {
          // With separatorEvery 2 and 2 columns, row 3 follows one separator, so it reads values
          // (3 - 1) * 2 = 4 and 5.
          rows[row][column] = ((String)valueList.elementAt((row - separators) * columnCount + column));
        }
      }
    }
    this.cells = rows;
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
  
  public final void draw(Graphics g, int x, int y)
  {
    int top = y;
    if (this.caption.length() > 0)
    {
      // Caption and header panels are 28 high but advance top by only 26, so each overlaps the
      // next part by 2.
      GameUtils.drawPanel(g, this.headerColor, 0, x, y, this.width, 28, 2);
      GameUtils.drawText(g, this.caption, Screens.getActiveFont(), this.captionTextColor, x + 2 + 3, y + 2, this.width - 10, 24, 0);
      top += 26;
    }
    if (countNamedColumns() > 0)
    {
      // The header row is drawn only when at least one column has a non-empty label.
      GameUtils.drawPanel(g, 6975339, 0, x, top, this.width, 28, 2);
      int labelX = x + 5;
      int labelY = top + 2;
      int columnCount = this.columns.getColumnCount();
      for (int column = 0; column < columnCount; column++)
      {
        ColumnSpec spec = this.columns.getColumn(column);
        int columnWidth = spec.getWidth();
        GameUtils.drawText(g, spec.getLabel(), Screens.getActiveFont(), 16777215, labelX, labelY, columnWidth, 24, spec.getKind());
        
        labelX += columnWidth + 6;
      }
      top += 26;
    }
    int rowCount = this.cells.length;
    if (rowCount <= 0) {
      return;
    }
    // The body border is 24 per row plus 2 on each side; cell text starts 2 in for the border and
    // 3 more for padding.
    GameUtils.drawBorder(g, 0, x, top, this.width, rowCount * 24 + 4, 2);
    x += 2;
    top += 2;
    int columnCount = this.columns.getColumnCount();
    int drawnRows = Math.min(rowCount, this.cells.length);
    int cellX = x + 3;
    int cellY = top;
    for (int row = 0; row < drawnRows; row++)
    {
      for (int column = 0; column < columnCount; column++)
      {
        ColumnSpec spec = this.columns.getColumn(column);
        int columnWidth = spec.getWidth();
        // Separator rows use the header panel colour; data rows take a colour from a 2 by 2
        // palette chosen by row and column parity, and that parity counts separator rows too.
        if ((this.separatorEvery != 0) && ((row + 1) % (this.separatorEvery + 1) == 0))
        {
          g.setColor(6975339);
          g.fillRect(cellX - 3, cellY, columnWidth + 6, 24);
          GameUtils.drawText(g, this.cells[row][column], Screens.getActiveFont(), 16777215, cellX, cellY, columnWidth, 24, spec.getKind());
        }
        else
        {
          g.setColor(Screens.palette[(row % 2)][(column % 2)]);
          g.fillRect(cellX - 3, cellY, columnWidth + 6, 24);
          GameUtils.drawText(g, this.cells[row][column], Screens.getActiveFont(), 0, cellX, cellY, columnWidth, 24, spec.getKind());
        }
        // Each column takes its width plus 6, 3 padding on each side, matching calculateWidth.
        cellX += columnWidth + 6;
      }
      cellX = x + 3;
      cellY += 24;
    }
  }
  
  public final void paintHeader(Graphics g, int x, int y, int width)
  {
    // Paints the label row alone, 24 high and to the given width, with the title font rather than
    // the active font that draw uses.
    g.setColor(6975339);
    g.fillRect(x, y, width, 24);
    int columnCount = this.columns.getColumnCount();
    x += 5;
    y += 2;
    for (int column = 0; column < columnCount; column++)
    {
      ColumnSpec spec = this.columns.getColumn(column);
      int columnWidth = spec.getWidth();
      GameUtils.drawText(g, spec.getLabel(), Screens.getTitleFont(), 16777215, x, y, columnWidth, 24, spec.getKind());
      
      x += columnWidth + 6;
    }
  }
  
  /**
   * Covers rows from firstRow inclusive to endRow exclusive. Stripes fill the whole range, but
   * text is drawn only for rows that exist.
   */
  public final void paintRows(Graphics g, int x, int y, int firstRow, int endRow)
  {
    if (endRow <= firstRow) {
      return;
    }
    // Stripes alternate by absolute row index, so a slice starting at an odd row begins with
    // colour 14671839; separator rows get no special styling here.
    GameUtils.drawBorder(g, 16777215, x, y, this.width, (endRow - firstRow) * 24 + 4, 2);
    
    x += 2;
    y += 2;
    for (int row = firstRow; row < endRow; row++)
    {
      g.setColor(row % 2 == 0 ? 16777215 : 14671839);
      
      g.fillRect(x, y + (row - firstRow) * 24, this.width - 4, 24);
    }
    int columnCount = this.columns.getColumnCount();
    int lastRow = Math.min(endRow, this.cells.length);
    int cellX = x + 3;
    int cellY = y;
    g.setColor(0);
    for (int row = firstRow; row < lastRow; row++)
    {
      for (int column = 0; column < columnCount; column++)
      {
        ColumnSpec spec = this.columns.getColumn(column);
        int columnWidth = spec.getWidth();
        GameUtils.drawText(g, this.cells[row][column], Screens.getMainFont(), 0, cellX, cellY, columnWidth, 24, spec.getKind());
        
        cellX += columnWidth + 6;
      }
      cellX = x + 3;
      cellY += 24;
    }
  }
  
  public final void setTotalWidth(int totalWidth)
  {
    if (totalWidth <= 0) {
      throw new IllegalArgumentException();
    }
    int columnCount;
    // oldInnerWidth relies on width still matching the column widths, which the constructor and
    // this method keep.
    int lastColumn = (columnCount = this.columns.getColumnCount()) - 1;
    int oldInnerWidth = innerWidth(this.width, columnCount);
    int newInnerWidth = innerWidth(totalWidth, columnCount);
    int usedWidth = 0;
    // scale all but the last column, the last one takes the remainder
    for (int column = 0; column < lastColumn; column++)
    {
      ColumnSpec spec = this.columns.getColumn(column);
      // Each column scales by new inner over old inner, rounded down: going to total 200 (inner
      // 184), 70 becomes 184 * 70 / 154 = 83 and the last column gets 184 - 83 = 101. A total too
      // small to leave every column at least 1 makes setWidth throw.
      int columnWidth = newInnerWidth * spec.getWidth() / oldInnerWidth;
      spec.setWidth(columnWidth);
      usedWidth += columnWidth;
    }
    this.columns.getColumn(lastColumn).setWidth(newInnerWidth - usedWidth);
    this.width = totalWidth;
  }
  
  private void calculateHeight()
  {
    // A caption, a named header and 3 rows give 26 + 26 + (2 + 72) + 2 = 128; with a 15-high line,
    // 128 % 15 = 8, so the height rounds up to 135.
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
    int lineHeight = Screens.getActiveFont().getLineHeight();
    int remainder;
    if ((remainder = this.height % lineHeight) != 0) {
      this.height += lineHeight - remainder;
    }
  }
  
  private int calculateWidth()
  {
    int columnCount = this.columns.getColumnCount();
    // Adds a 2-wide border on each side plus each column's width and 6 padding: widths 70 and 84
    // give 2 + 76 + 90 + 2 = 170.
    int total = 2;
    for (int column = 0; column < columnCount; column++) {
      total += this.columns.getColumn(column).getWidth() + 6;
    }
    return total + 2;
  }
  
  private int countNamedColumns()
  {
    int columnCount = this.columns.getColumnCount();
    int named = 0;
    for (int column = 0; column < columnCount; column++) {
      if (this.columns.getColumn(column).getLabel().length() > 0) {
        named++;
      }
    }
    return named;
  }
  
  private static int innerWidth(int width, int columnCount)
  {
    // Inverts calculateWidth by removing both borders and 6 padding per column, leaving the sum of
    // column widths: 170 - 4 - 12 = 154.
    return width - 4 - (columnCount << 1) * 3;
  }
}
