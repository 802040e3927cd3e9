package alma.hla.runtime.obsprep.util;

/**
 * Thrown when an entity that an object refers to (its project, proposal, ...) cannot be found.
 */
public class UnknownEntityException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * A checked exception, so every caller must handle or declare an entity that cannot be found.
	 */
	public UnknownEntityException(String message) {
		super(message);
	}

	public UnknownEntityException(String message, Throwable cause) {
		super(message, cause);
	}
}
