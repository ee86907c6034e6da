/*
 * Splits a byte array into 13-byte ColumnSpec records: 30 bytes give two columns, and the last 4
 * bytes are ignored. Fewer than 13 bytes throws IllegalArgumentException.
 */
package unnamed;

public class RecordTable
{

    private ColumnSpec columns[];

    public RecordTable(byte data[])
    {
        columns = new ColumnSpec[data.length / 13];
        if (columns.length == 0)
            throw new IllegalArgumentException();
        for (int i = 0; i < columns.length; i++)
            columns[i] = new ColumnSpec(data, i * 13);

    }

    public final int getColumnCount()
    {
        return columns.length;
    }

    public final ColumnSpec getColumn(int i)
    {
        return columns[i];
    }

    public RecordTable()
    {
    }
}
