package unnamed;

/**
 * A typed configuration field stored at a fixed offset in a record buffer.
 */
public final class ConfigEntry {
    private byte type;
    private int offset;
    private int length;
    private String defaultValue;
    private String value;
    private boolean editable;

    /**
     * Creates a new configuration descriptor and initializes its value with the
     * provided default.
     *
     * @param type         1 for numeric fields, anything else for strings
     * @param offset       offset within the backing buffer
     * @param length       byte length of the field
     * @param defaultValue default string value
     * @param editable     whether the field can be user-edited
     */
    public ConfigEntry(byte type, int offset, int length, String defaultValue, boolean editable) {
        this.type = type;
        this.offset = offset;
        this.length = length;
        this.defaultValue = defaultValue;
        this.editable = editable;
        this.value = defaultValue;
    }

    public final String getValue() {
        return value;
    }

    public final void writeTo(byte[] target) {
        // Numeric fields are stored as a byte, short or int by length; any length other than 1 or
        // 2 writes an int. An out-of-range value, such as "200" at length 1, throws and writes
        // nothing.
        if (type == 1) {
            if (length == 1) {
                RecordStoreDb.writeByte(Byte.parseByte(value), target, offset);
            } else {
                if (length == 2) {
                    RecordStoreDb.writeShort(Short.parseShort(value), target, offset);
                } else {
                    RecordStoreDb.writeInt(Integer.parseInt(value), target, offset);
                }

            }
        } else {
            RecordStoreDb.writeString(value, target, offset, length);
        }
    }

    public final void setValue(String newValue) {
        value = newValue;
    }

    public final void reset() {
        value = defaultValue;
    }

    public final void readFrom(byte[] source) {
        // Any RuntimeException, such as an offset past the buffer, leaves the current value
        // unchanged.
        try {
            if (type == 1) {
                if (length == 1) {
                    value = String.valueOf(RecordStoreDb.readByte(source, offset));
                } else if (length == 2) {
                    value = String.valueOf(RecordStoreDb.readShort(source, offset));
                } else {
                    value = String.valueOf(RecordStoreDb.readInt(source, offset));
                    return;
                }
            } else {
                value = RecordStoreDb.readString(source, offset, length);
            }
        } catch (RuntimeException e) {
        }
    }

    static boolean isEditable(ConfigEntry entry) {
        return entry.editable;
    }
}
