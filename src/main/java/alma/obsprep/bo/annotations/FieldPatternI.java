package alma.obsprep.bo.annotations;

/**
 * A pattern of pointings on the sky.
 */
public interface FieldPatternI {

	/**
	 * The number of positions on the sky the pattern visits.
	 */
	int getNumberOfPointings();
}
