package alma.obsprep.defaulters;

/**
 * Thrown when the defaulters of a model depend on each other in a circle, so that no order of
 * setting their defaults exists.
 */
public class CircularDependencyException extends Exception {

	/**
	 * Fixed version id for Java serialization of this exception.
	 */
	private static final long serialVersionUID = 1L;

	public CircularDependencyException(String message) {
		super(message);
	}
}
