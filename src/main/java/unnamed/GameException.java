/*
 * Carries a game error message, passing it to the TextBase constructor.
 */
package unnamed;

public final class GameException extends TextBase {
	public GameException(final String message) {
		super(message);
	}
}
