/*
 * Reads a profile from a byte buffer, one id byte followed by a 20-byte name, orders profiles by
 * name and saves the id as setting 6.
 */
package application;

import unnamed.Record;
import unnamed.RecordStoreDb;

public final class Profile implements Record
{
    private int id;
    private String name;

    public Profile(byte[] data, int offset)
    {
        id = RecordStoreDb.readByte(data, offset);
        name = RecordStoreDb.readString(data, offset + 1, 20);
    }

    public final int getId() { return id; }

    public final String getName() { return name; }

    /**
     * Throws ClassCastException for a non-Profile; two profiles with equal names compare as 0
     * whatever their ids.
     */
    public final int compareTo(Object o)
    {
        Profile p = (Profile)o;
        return name.compareTo(p.name);
    }

    public final void saveAsCurrent()
    {
        try
        {
            RecordStoreDb.setSettingValue((byte) 6, String.valueOf(id));
            RecordStoreDb.writeSettings();
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
    }
}
