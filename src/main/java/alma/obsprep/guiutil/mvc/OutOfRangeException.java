package alma.obsprep.guiutil.mvc;

/**
 * A value lies outside its allowed range.
 */
public class OutOfRangeException extends Exception {

	/**
	 * Checked, so callers that set ranged values must handle it.
	 */
	public OutOfRangeException(String message) {
		super(message);
	}
}
