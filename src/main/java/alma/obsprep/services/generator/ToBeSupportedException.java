package alma.obsprep.services.generator;

/** Thrown when a setup asks for something the generation does not support yet. */
public class ToBeSupportedException extends Exception {

	/**
	 * Kept fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -3046329170553311405L;

	public ToBeSupportedException(String message) {
		super(message);
	}
}
