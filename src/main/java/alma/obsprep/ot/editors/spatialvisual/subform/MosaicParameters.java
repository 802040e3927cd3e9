package alma.obsprep.ot.editors.spatialvisual.subform;

import alma.obsprep.bo.enumerations.Antenna;
import alma.valuetypes.Frequency;

import lombok.Getter;
import lombok.Setter;

/**
 * The settings that turn a rectangle into a pointing mosaic: the frequency and antenna of the beam,
 * the spacing of the pointings (arcsec) and the overlap of neighbouring beams it gives.
 */
@Getter
@Setter
public class MosaicParameters {

	/**
	 * Final, so the frequency is changed in place and never replaced.
	 */
	private final Frequency frequency = Frequency.createFrequency();
	private Antenna antenna = Antenna.ANTENNA_12M;
	private double spacing;
	/** The fraction of a beam (FWHM) that neighbouring beams overlap. */
	private double overlap;

	/** Works out the overlap from the spacing and the beam at the frequency. */
	public void updateOverlap() {
		double beam = frequency.isZero() ? 0 : antenna.getBeamSize(frequency).getArcsec();
		// Beam 60 and spacing 30 give an overlap of 0.5. A spacing of a beam or more gives 0, and
		// so does having no frequency.
		overlap = beam <= 0 ? 0 : Math.max(0, 1 - spacing / beam);
	}
}
