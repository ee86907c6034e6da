/*
 * Packs a record's type, code, store index, id and compressed flag into seven bytes and reads them
 * back through RecordStoreDb's byte and short helpers. The byte constructor and writeTo are
 * inverses for these fields. matches compares only the type and code pair, and the static
 * accessors return the same fields as the instance getters.
 */
package unnamed;

/**
 * Fixed 7-byte record: type at 0, code at 1–2, store index at 3, record id at 4–5, and a
 * compressed flag byte at 6.
 */
public final class PackedRecord
{
    private byte type;
    private short code;
    private byte storeIndex;
    private short recordId;
    private boolean compressed;

    public PackedRecord(byte type, short code, byte storeIndex, short recordId, boolean compressed)
    {
        this.type=type;
        this.code=code;
        this.storeIndex=storeIndex;
        this.recordId=recordId;
        this.compressed=compressed;
    }

    /**
     * Reads the seven bytes starting at offset. Only bit 0 of the flag byte sets compressed, so a
     * flag byte of 3 still reads as compressed and its other bits are dropped.
     */
    public PackedRecord(byte[] data, int offset)
    {
        byte flags=RecordStoreDb.readByte(data, offset+6);
        this.type=RecordStoreDb.readByte(data, offset);
        this.code=RecordStoreDb.readShort(data, offset+1);
        this.storeIndex=RecordStoreDb.readByte(data, offset+3);
        this.recordId=RecordStoreDb.readShort(data, offset+4);
        this.compressed=((flags&1)!=0);
    }

    /**
     * Store index, record id and the compressed flag play no part in the match.
     */
    public final boolean matches(byte type, short code)
    {
        return (this.type==type)&&(this.code==code);
    }

    public final byte getType()
    {
        return this.type;
    }

    public final short getCode()
    {
        return this.code;
    }

    public final byte getStoreIndex()
    {
        return this.storeIndex;
    }

    public final short getRecordId()
    {
        return this.recordId;
    }

    public final boolean isVolatile()
    {
        // storeIndex indexes volatileTypes as a signed byte, so a negative index throws. A -1 entry in
        // volatileTypes marks the store as holding no volatile type.
        return application.AppData.volatileTypes[(int) this.storeIndex]!=-1;
    }

    /**
     * Writes seven bytes from offset and stores compressed as 1 or 0, so reading them back with
     * the byte constructor gives the same field values.
     */
    static void writeTo(PackedRecord record, byte[] data, int offset)
    {
        RecordStoreDb.writeByte(record.type, data, offset);
        RecordStoreDb.writeShort(record.code, data, offset+1);
        RecordStoreDb.writeByte(record.storeIndex, data, offset+3);
        RecordStoreDb.writeShort(record.recordId, data, offset+4);
        RecordStoreDb.writeByte((byte) (record.compressed?1:0), data, offset+6);
    }

    static byte typeOf(PackedRecord record)
    {
        return record.type;
    }

    static short codeOf(PackedRecord record)
    {
        return record.code;
    }

    static boolean isCompressed(PackedRecord record)
    {
        return record.compressed;
    }

    static byte storeIndexOf(PackedRecord record)
    {
        return record.storeIndex;
    }

    static short recordIdOf(PackedRecord record)
    {
        return record.recordId;
    }
}
