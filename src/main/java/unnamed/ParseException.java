package unnamed;

/**
 * A record store read or write that failed.
 */
public class ParseException extends TextBase {
	public ParseException(final String message) {
		super(message);
	}
}
