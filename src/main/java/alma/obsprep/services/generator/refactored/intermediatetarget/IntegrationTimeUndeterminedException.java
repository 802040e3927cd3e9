package alma.obsprep.services.generator.refactored.intermediatetarget;

/** Thrown when no integration time is known for a calibration in a setup; the defaults then apply. */
public class IntegrationTimeUndeterminedException extends Exception {

	/**
	 * A fixed serial version keeps serialised instances readable across builds of the class.
	 */
	private static final long serialVersionUID = -1860377530424004207L;

	public IntegrationTimeUndeterminedException(String message) {
		super(message);
	}
}
