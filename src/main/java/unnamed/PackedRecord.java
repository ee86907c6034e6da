package unnamed;

/**
 * Fixed 7-byte record: type at 0, code at 1–2, level at 3, value at 4–5, and a flag byte at 6.
 */
public final class PackedRecord
{
    private byte type;
    private short code;
    private byte level;
    private short value;
    private boolean enabled;

    public PackedRecord(byte setType, short setCode, byte setLevel, short setValue, boolean setEnabled)
    {
        this.type=setType;
        this.code=setCode;
        this.level=setLevel;
        this.value=setValue;
        this.enabled=setEnabled;
    }

    public PackedRecord(byte[] data, int offset)
    {
        byte flags=RecordStoreDb.readByte(data, offset+6);
        this.type=RecordStoreDb.readByte(data, offset);
        this.code=RecordStoreDb.readShort(data, offset+1);
        this.level=RecordStoreDb.readByte(data, offset+3);
        this.value=RecordStoreDb.readShort(data, offset+4);
        // Only bit 0 of the flag byte is read. writeTo writes 1 or 0, so any other bits are lost
        // on a round trip.
        this.enabled=((flags&1)!=0);
    }

    public final boolean matches(byte byte0, short short0)
    {
        return (this.type==byte0)&&(this.code==short0);
    }

    public final byte getType()
    {
        return this.type;
    }

    public final short getCode()
    {
        return this.code;
    }

    public final byte getLevel()
    {
        return this.level;
    }

    public final short getValue()
    {
        return this.value;
    }

    public final boolean isAvailable()
    {
        // level indexes pageKeys as a signed byte, so a negative level throws. A -1 entry in
        // pageKeys marks the level as unavailable.
        return application.AppData.pageKeys[(int) this.level]!=-1;
    }

    static void writeTo(PackedRecord record, byte[] data, int offset)
    {
        RecordStoreDb.writeByte(record.type, data, offset);
        RecordStoreDb.writeShort(record.code, data, offset+1);
        RecordStoreDb.writeByte(record.level, data, offset+3);
        RecordStoreDb.writeShort(record.value, data, offset+4);
        RecordStoreDb.writeByte((byte) (record.enabled?1:0), data, offset+6);
    }

    static byte typeOf(PackedRecord record)
    {
        return record.type;
    }

    static short codeOf(PackedRecord record)
    {
        return record.code;
    }

    static boolean isEnabledOf(PackedRecord record)
    {
        return record.enabled;
    }

    static byte levelOf(PackedRecord record)
    {
        return record.level;
    }

    static short valueOf(PackedRecord record)
    {
        return record.value;
    }
}
