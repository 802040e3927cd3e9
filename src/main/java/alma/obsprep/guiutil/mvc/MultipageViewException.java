package alma.obsprep.guiutil.mvc;

/**
 * A page of a multipage view cannot be shown.
 */
public class MultipageViewException extends Exception {

	/**
	 * Checked, so callers that switch pages must handle it.
	 */
	public MultipageViewException(String message) {
		super(message);
	}
}
