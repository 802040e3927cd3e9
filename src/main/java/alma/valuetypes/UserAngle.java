package alma.valuetypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import alma.obsprep.bo.enumerations.Antenna;
import lombok.Getter;
import lombok.Setter;

/**
 * An angle that the user may also give in hours or as a fraction of the main beam (the primary
 * beam FWHM, 1.13 lambda / D, of the antenna at the observing frequency).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class UserAngle extends Angle {

	public static final String USERUNIT_MAS = UNIT_MAS;
	public static final String USERUNIT_ARCSEC = UNIT_ARCSEC;
	public static final String USERUNIT_ARCMIN = UNIT_ARCMIN;
	public static final String USERUNIT_DEG = UNIT_DEG;
	public static final String USERUNIT_RAD = UNIT_RAD;
	public static final String USERUNIT_H = "h";
	public static final String USERUNIT_FRACTION_OF_MAIN_BEAM = "fraction of main beam";

	/**
	 * These are the angle units plus hours at 15 deg each, so 24 h = 360 deg. The main-beam
	 * fraction is left out of the table because its factor depends on frequency and antenna.
	 */
	private static final Units USER_UNITS = new Units(UNIT_DEG, UNIT_MAS, 1 / 3.6e6, UNIT_ARCSEC, 1 / 3600.0,
			UNIT_ARCMIN, 1 / 60.0, UNIT_DEG, 1.0, USERUNIT_H, 15.0, UNIT_RAD, 180 / Math.PI)
			.friendly(UNIT_MAS, UNIT_ARCSEC, UNIT_ARCMIN, UNIT_DEG);

	/** The frequency at which the main beam is taken. */
	protected Frequency observingFrequency;
	/** The antenna whose main beam is meant (12 m unless set). */
	protected Antenna antenna;

	public static UserAngle createUserAngle() {
		return new UserAngle();
	}

	public static UserAngle createUserAngle(double content, String unit) {
		return init(new UserAngle(), content, unit);
	}

	public static UserAngle createUserAngle(double content, String unit, Frequency observingFrequency) {
		UserAngle a = new UserAngle();
		a.observingFrequency = observingFrequency;
		return init(a, content, unit);
	}

	public static String[] getKnownUnitList() {
		String[] units = USER_UNITS.getUnits();
		// The main-beam fraction goes last because USER_UNITS does not hold it.
		String[] all = java.util.Arrays.copyOf(units, units.length + 1);
		all[units.length] = USERUNIT_FRACTION_OF_MAIN_BEAM;
		return all;
	}

	@Override
	protected Units units() {
		return USER_UNITS;
	}

	@Override
	protected double factor(String unit) {
		// The factor is the beam itself in degrees. A value of 0.5 against a 0.01 deg beam is
		// 0.005 deg.
		if (USERUNIT_FRACTION_OF_MAIN_BEAM.equals(unit)) {
			return getMainBeamDegs();
		}
		return super.factor(unit);
	}

	/** The main beam (FWHM) in degrees at the observing frequency. */
	private double getMainBeamDegs() {
		// Any conversion to or from a main-beam fraction throws until a non-zero observing
		// frequency is set.
		if (observingFrequency == null || observingFrequency.isZero()) {
			throw new IllegalStateException("A fraction of the main beam needs an observing frequency");
		}
		// A null antenna counts as the 12 m antenna.
		return (antenna == null ? Antenna.ANTENNA_12M : antenna).getBeamSize(observingFrequency).getDegs();
	}

	/** True when the unit is one of plain angles, so that no frequency or antenna is needed. */
	public boolean inModelUnit() {
		// This checks the plain angle table UNITS, not USER_UNITS. So both "h" and the main-beam
		// fraction give false.
		return UNITS.factor(unit) != null;
	}

	/** Converts the content to the given user unit. */
	public void convertToUserUnit(String userUnit) {
		convertToUnit(userUnit);
	}
}
