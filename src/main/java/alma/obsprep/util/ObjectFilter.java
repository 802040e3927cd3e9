package alma.obsprep.util;

/**
 * Chooses objects: true for those to take.
 */
@FunctionalInterface
public interface ObjectFilter<T> {

	/**
	 * Having this one method, a filter can be written as a lambda.
	 */
	boolean accept(T object);
}
