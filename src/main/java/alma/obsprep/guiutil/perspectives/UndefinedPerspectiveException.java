package alma.obsprep.guiutil.perspectives;

/**
 * No layout is known under a perspective's name.
 */
public class UndefinedPerspectiveException extends Exception {

	public UndefinedPerspectiveException(String message) {
		// Keeps the failure that made the layout unavailable as the cause.
		super(message);
	}

	public UndefinedPerspectiveException(String message, Throwable cause) {
		super(message, cause);
	}
}
