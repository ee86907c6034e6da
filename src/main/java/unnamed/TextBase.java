package unnamed;

/**
 * Unchecked base of the storage errors: a missing object (GameException) and a failed read or
 * write (ParseException).
 */
public class TextBase extends RuntimeException {
	public TextBase(final String message) {
		super(message);
	}
}
