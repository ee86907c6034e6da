/*
 * Holds a typed media byte payload, splitting its MIME type at the first ';'.
 */
package unnamed;

public final class MediaEntry
{
	public byte type;
	public byte data[];
	public String mimeType;
	public String parameters;
	
	public MediaEntry(final byte type, final byte[] data, final String mimeType)
	{
		this.type = type;
		this.data = data;
		int index = mimeType.indexOf(";");
		// For "audio/amr;rate=8000", mimeType is "audio/amr" and parameters is "rate=8000";
		// without ';', parameters stays null.
		if (index != -1)
		{
			this.mimeType = mimeType.substring(0, index);
			this.parameters = mimeType.substring(index + 1);
		}
		else
		{
			this.mimeType = mimeType;
		}
	}

	public final boolean isFlagSet(final int pos)
	{
		// True only when the byte is exactly 1; any other value reads as unset.
		if (this.data[pos] == 1)
			return true;
		
		return false;
	}
}
