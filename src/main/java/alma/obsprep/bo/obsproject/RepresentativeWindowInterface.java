package alma.obsprep.bo.obsproject;

import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.valuetypes.Frequency;

/** The spectral window (or spectral scan) that represents a spectral setup. */
public interface RepresentativeWindowInterface {

	Frequency getCenterFrequency();

	CorrConfigMode getCorrConfigMode();

	/**
	 * True when getCenterFrequency is a sky (observed) frequency, false for rest frame.
	 */
	boolean getIsSkyFrequency();

	AdvancedWindowSetup getAdvancedWindowSetup();
}
