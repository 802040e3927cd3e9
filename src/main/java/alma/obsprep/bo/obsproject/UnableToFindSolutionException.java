package alma.obsprep.bo.obsproject;

/** No valid tuning (set of LO settings) could be found for a spectral setup. */
@SuppressWarnings("serial")
public class UnableToFindSolutionException extends Exception {

	/**
	 * This is a checked exception, so every caller of the tuning search must handle a setup with
	 * no solution.
	 */
	public UnableToFindSolutionException(String message) {
		super(message);
	}
}
