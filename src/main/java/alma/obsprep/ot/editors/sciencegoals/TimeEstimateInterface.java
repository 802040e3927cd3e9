package alma.obsprep.ot.editors.sciencegoals;

/**
 * Estimates of observing time.
 */
public interface TimeEstimateInterface {

	/** No time estimate can be made (e.g. a goal's parameters are incomplete). */
	class UnableToGenerateTimeEstimateException extends Exception {

		/**
		 * Keeps the cause of the failed estimate; the cause may be null.
		 */
		public UnableToGenerateTimeEstimateException(String message, Throwable cause) {
			super(message, cause);
		}
	}
}
