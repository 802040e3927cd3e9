package alma.obsprep.bo.obsproject;

/**
 * A part of a science goal that follows the representative frequency of the goal's spectral
 * setup.
 */
public interface RepresentativeFrequencyListener {

	/**
	 * Called with an event whose getRepresentativeFrequency gives the new value.
	 */
	void representativeFrequencyUpdated(RepresentativeFrequencyChangeEvent event);
}
