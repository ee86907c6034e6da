package unnamed;

/**
 * A downloaded record list that does not split into whole records.
 */
public class RecordFormatException extends Exception {
	public RecordFormatException(final String message) {
		super(message);
	}
}
