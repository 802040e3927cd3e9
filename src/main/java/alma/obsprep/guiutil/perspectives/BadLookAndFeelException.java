package alma.obsprep.guiutil.perspectives;

/**
 * A perspective's layout cannot be read or rebuilt with the current look and feel.
 */
public class BadLookAndFeelException extends Exception {

	public BadLookAndFeelException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying parse or layout error as the cause.
	 */
	public BadLookAndFeelException(String message, Throwable cause) {
		super(message, cause);
	}
}
