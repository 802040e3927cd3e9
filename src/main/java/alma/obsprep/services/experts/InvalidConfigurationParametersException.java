package alma.obsprep.services.experts;

/** Thrown when no array configuration can be evaluated or chosen for the given parameters. */
public class InvalidConfigurationParametersException extends Exception {

	private static final long serialVersionUID = 7384902917458062210L;

	/**
	 * Used when no configuration can be evaluated at this frequency; the message gives the
	 * frequency in GHz.
	 */
	public InvalidConfigurationParametersException(double frequencyGHz) {
		super("No array configuration can be evaluated at a frequency of " + frequencyGHz + " GHz");
	}

	public InvalidConfigurationParametersException(String message) {
		super(message);
	}
}
