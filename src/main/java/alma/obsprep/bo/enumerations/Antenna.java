package alma.obsprep.bo.enumerations;

import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;

/**
 * The antennas of the observatory, by dish diameter.
 */
public enum Antenna {
	ANTENNA_12M(12.0), ANTENNA_7M(7.0);

	private static final double SPEED_OF_LIGHT = 299792458.0; // m/s
	private static final double ARCSEC_PER_RADIAN = 180 * 3600 / Math.PI;
	/** Full width at half maximum of the primary beam, in units of wavelength / diameter. */
	private static final double BEAM_FACTOR = 1.13;

	private final double diameter; // m

	Antenna(double diameter) {
		this.diameter = diameter;
	}

	public double getDiameter() {
		return diameter;
	}

	/** The primary beam width (full width at half maximum) at a frequency. */
	public Angle getBeamSize(Frequency frequency) {
		// Wavelength in metres: at 100 GHz, c / 1e11 is about 3.0 mm. A zero frequency gives an
		// infinite wavelength.
		double wavelength = SPEED_OF_LIGHT / (frequency.getContentInGHz() * 1e9);
		// FWHM = 1.13 λ/D radians, times about 206265 arcsec per radian. The 12-m dish at 100 GHz
		// gives about 58.2 arcsec.
		return Angle.createAngle(BEAM_FACTOR * wavelength / diameter * ARCSEC_PER_RADIAN, Angle.UNIT_ARCSEC);
	}

	/**
	 * The solid angle of the (Gaussian) primary beam at a frequency; its value in arcsec is the
	 * area in square arcsec.
	 */
	public Angle getBeamArea(Frequency frequency) {
		double fwhm = getBeamSize(frequency).getContentInUnits(Angle.UNIT_ARCSEC);
		// Gaussian beam solid angle π/(4 ln 2)·FWHM², about 1.133·FWHM². A FWHM of 58.2 arcsec
		// gives about 3840 square arcsec.
		return Angle.createAngle(Math.PI / (4 * Math.log(2)) * fwhm * fwhm, Angle.UNIT_ARCSEC);
	}
}
