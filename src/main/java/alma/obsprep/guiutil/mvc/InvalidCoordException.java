package alma.obsprep.guiutil.mvc;

/**
 * A coordinate text cannot be read or lies outside the valid coordinates.
 */
public class InvalidCoordException extends Exception {

	/**
	 * Checked, so callers that read coordinate text must handle it.
	 */
	public InvalidCoordException(String message) {
		super(message);
	}
}
