package alma.obsprep.services.generator;

/** Thrown when scheduling blocks cannot be generated from a science goal. */
public class WizardSBGenerationException extends RuntimeException {

	private static final long serialVersionUID = 2981664409519735221L;

	/**
	 * Without a message, a generic one is used. The exception is unchecked, so callers need not
	 * declare it.
	 */
	public WizardSBGenerationException() {
		super("Unable to generate the scheduling blocks");
	}

	public WizardSBGenerationException(String message) {
		super(message);
	}

	public WizardSBGenerationException(Throwable cause) {
		super(cause);
	}
}
