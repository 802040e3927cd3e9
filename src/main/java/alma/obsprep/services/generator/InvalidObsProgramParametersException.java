package alma.obsprep.services.generator;

/** Thrown when the observing program's parameters (or the configuration they rely on) do not allow what is asked. */
public class InvalidObsProgramParametersException extends Exception {

	/**
	 * Kept fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -5226018430175286017L;

	public InvalidObsProgramParametersException(String message) {
		super(message);
	}
}
