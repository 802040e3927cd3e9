package alma.valuetypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/**
 * A sensitivity that the user may also give as a brightness temperature (K, mK): the
 * Rayleigh-Jeans temperature of the flux density spread over a Gaussian beam of the given size
 * (FWHM) at the observing frequency.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class UserSensitivity extends Sensitivity {

	public static final String USERUNIT_K = "K";
	public static final String USERUNIT_MK = "mK";

	private static final double SPEED_OF_LIGHT = 299792458.0;
	private static final double BOLTZMANN = 1.380649e-23;
	private static final double JANSKY = 1e-26;

	/** The beam (FWHM) over which a temperature is taken. */
	protected Angle beamsize;
	/** The frequency at which a temperature is taken. */
	protected Frequency observingFrequency;

	public static UserSensitivity createUserSensitivity() {
		return new UserSensitivity();
	}

	public static UserSensitivity createUserSensitivity(double content, String unit) {
		return init(new UserSensitivity(), content, unit);
	}

	public static String[] getKnownUnitList() {
		// The order is fixed and not taken from a table, since the temperature factors change with
		// beam and frequency.
		return new String[] { UNIT_UJY, UNIT_MJY, UNIT_JY, USERUNIT_MK, USERUNIT_K };
	}

	/** True when given as a brightness temperature. */
	public boolean inTemperatureUnit() {
		return USERUNIT_K.equals(unit) || USERUNIT_MK.equals(unit);
	}

	/** As for flux densities; temperatures read best in K from 1 K up, in mK below. */
	@Override
	public String getFriendlyUnit() {
		// Zero and flux-density units fall back to the flux-density choice.
		if (!inTemperatureUnit() || content == 0) {
			return super.getFriendlyUnit();
		}
		// 0.5 K reads as 500 mK, and 2000 mK reads as 2 K.
		return Math.abs(getContentInUnits(USERUNIT_K)) >= 1 ? USERUNIT_K : USERUNIT_MK;
	}

	/** Temperatures convert into each other without beam or frequency. */
	@Override
	public double getContentInUnits(String other) {
		if (inTemperatureUnit() && (USERUNIT_K.equals(other) || USERUNIT_MK.equals(other))) {
			// K and mK are scaled directly, so no beam or frequency is needed and janskyPerKelvin
			// cannot throw. 250 mK in K is 250 × 1e-3 / 1 = 0.25.
			return content * (USERUNIT_MK.equals(unit) ? 1e-3 : 1) / (USERUNIT_MK.equals(other) ? 1e-3 : 1);
		}
		return super.getContentInUnits(other);
	}

	@Override
	protected double factor(String unit) {
		if (USERUNIT_K.equals(unit)) {
			return janskyPerKelvin();
		}
		if (USERUNIT_MK.equals(unit)) {
			// One mK is a thousandth of the Jy per K.
			return janskyPerKelvin() * 1e-3;
		}
		return super.factor(unit);
	}

	/** The flux density (Jy) of 1 K over the beam at the observing frequency. */
	private double janskyPerKelvin() {
		// This is reached only when converting between a temperature and a flux density.
		if (beamsize == null || beamsize.isZero() || observingFrequency == null || observingFrequency.isZero()) {
			throw new IllegalStateException("A temperature needs a beam size and an observing frequency");
		}
		double theta = Math.toRadians(beamsize.getDegs());
		// The solid angle of a Gaussian beam is pi theta² / (4 ln 2), about 1.133 theta² in
		// steradians.
		double omega = Math.PI * theta * theta / (4 * Math.log(2));
		double nu = observingFrequency.getContentInUnits(Frequency.UNIT_HZ);
		// Rayleigh-Jeans: S = 2 k nu² Omega / c² per kelvin, in W m⁻² Hz⁻¹, divided by 1e-26 to
		// give Jy. A 1 arcsec beam at 100 GHz gives about 8.2e-3 Jy per K.
		return 2 * BOLTZMANN * nu * nu * omega / (SPEED_OF_LIGHT * SPEED_OF_LIGHT) / JANSKY;
	}
}
