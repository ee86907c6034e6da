package unnamed;

public class RecordTable
{

    private ColumnSpec records[];

    public RecordTable(byte abyte0[])
    {
        records = new ColumnSpec[abyte0.length / 13];
        if (records.length == 0)
            throw new IllegalArgumentException();
        for (int i = 0; i < records.length; i++)
            records[i] = new ColumnSpec(abyte0, i * 13);

    }

    public final int getCount()
    {
        return records.length;
    }

    public final ColumnSpec getRecord(int i)
    {
        return records[i];
    }

    public RecordTable()
    {
    }
}
