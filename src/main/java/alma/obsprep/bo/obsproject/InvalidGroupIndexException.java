package alma.obsprep.bo.obsproject;

/** A spectral window belongs to no valid baseband (group index outside 0 to 3). */
@SuppressWarnings("serial")
public class InvalidGroupIndexException extends Exception {

	/**
	 * Checked, so every caller has to handle a window outside the basebands.
	 */
	public InvalidGroupIndexException(String message) {
		super(message);
	}
}
