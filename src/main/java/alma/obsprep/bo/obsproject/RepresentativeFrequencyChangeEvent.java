package alma.obsprep.bo.obsproject;

import alma.valuetypes.Frequency;

import java.util.EventObject;

/**
 * Tells that the representative frequency changed. The source is the new frequency itself, or the
 * science goal or spectral setup whose representative frequency it is.
 */
@SuppressWarnings("serial")
public class RepresentativeFrequencyChangeEvent extends EventObject {

	public RepresentativeFrequencyChangeEvent(Object source) {
		super(source);
	}

	/** The (rest frame) representative frequency this event tells about. */
	public Frequency getRepresentativeFrequency() {
		Object source = getSource();
		if (source instanceof ScienceGoal) {
			return ((ScienceGoal) source).getRepresentativeFrequency();
		}
		if (source instanceof SpectralSetupParameters) {
			return ((SpectralSetupParameters) source).getRepresentativeFrequency();
		}
		// Any other source must be a Frequency, or this cast throws ClassCastException.
		// EventObject already rejects a null source.
		return (Frequency) source;
	}
}
