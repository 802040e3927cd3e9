package alma.obsprep.services.experts;

/** Thrown when a frequency lies outside every receiver band (or is not set). */
public class InvalidFrequencyException extends Exception {

	private static final long serialVersionUID = 5092114356021790834L;

	/**
	 * The message alone says which frequency failed and why.
	 */
	public InvalidFrequencyException(String message) {
		super(message);
	}
}
