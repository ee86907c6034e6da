package application;

/**
 * A three-digit counter and three flags, stored as a six-character string.
 */
public final class SaveRecord {

	public int count;
	public boolean turnedOff;
	public boolean sound;
	public boolean vibration;

	/**
	 * Needs at least six characters: three decimal digits, then the sound, vibration and active
	 * flags in that order. Any flag character other than '0' reads as true. A non-numeric count
	 * throws NumberFormatException.
	 */
	public SaveRecord(String encoded) {
		count = Integer.parseInt(encoded.substring(0, 3));
		sound = encoded.substring(3, 4).compareTo("0") != 0;
		vibration = encoded.substring(4, 5).compareTo("0") != 0;
		turnedOff = encoded.substring(5, 6).compareTo("0") != 0;
	}

	public SaveRecord() {
	}

	public SaveRecord(
			int count,
			boolean sound,
			boolean vibration,
			boolean active) {
		this.count = count;
		this.sound = sound;
		this.vibration = vibration;
		this.turnedOff = active;
	}

	/**
	 * Encodes the counter as three digits followed by one digit per flag.
	 *
	 * @return encoded string
	 */
	public final String encode() {
		String encoded = null;
		try {
			// Pads to three digits by dropping as many leading characters as the count has digits.
			// For 42 this gives "00042", then "042". A count of 1234 keeps only "234".
			encoded = "000" + String.valueOf(count);
			encoded = encoded.substring(String.valueOf(count)
					.length());
			encoded = encoded + (sound ? "1" : "0");
			encoded = encoded + (vibration ? "1" : "0");
			encoded = encoded + (turnedOff ? "1" : "0");
		} catch (Exception ex) {
			encoded = "000000";
		}
		return encoded;
	}
}
