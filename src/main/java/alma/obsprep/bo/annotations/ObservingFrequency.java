package alma.obsprep.bo.annotations;

/**
 * A frequency to observe at.
 */
public interface ObservingFrequency {

	/** In which frame a frequency is given. */
	enum FrequencyType {
		/** As observed: Doppler shifted by the source velocity. */
		SKY_FREQUENCY,
		/** In the source's rest frame. */
		REST_FREQUENCY
	}
}
