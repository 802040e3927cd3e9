package alma.valuetypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/**
 * A frequency width that the user may also give as a velocity width (km/s), converted with the
 * radio convention at the observing frequency: dv = c df / f.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class UserFrequency extends Frequency {

	public static final String USERUNIT_KM_S = "km/s";

	private static final double SPEED_OF_LIGHT_KM_S = 299792.458;

	/** The frequency at which a velocity width is taken. */
	protected Frequency observingFrequency;

	public static UserFrequency createUserFrequency() {
		return new UserFrequency();
	}

	public static UserFrequency createUserFrequency(double content, String unit) {
		return init(new UserFrequency(), content, unit);
	}

	public static UserFrequency createUserFrequencyGHZ(double ghz) {
		return createUserFrequency(ghz, UNIT_GHZ);
	}

	public static String[] getKnownUnitList() {
		String[] units = UNITS.getUnits();
		String[] all = java.util.Arrays.copyOf(units, units.length + 1);
		// km/s goes last because the Frequency table does not hold it.
		all[units.length] = USERUNIT_KM_S;
		return all;
	}

	@Override
	protected double factor(String unit) {
		if (USERUNIT_KM_S.equals(unit)) {
			// The factor depends on the current observing frequency. Changing that frequency
			// changes the km/s reading of the same stored width.
			if (observingFrequency == null || observingFrequency.isZero()) {
				throw new IllegalStateException("A velocity width needs an observing frequency");
			}
			// df = dv f / c, with f in GHz. At 100 GHz, 1 km/s is 100 / 299792.458 ≈ 3.34e-4 GHz,
			// about 334 kHz.
			return observingFrequency.getContentInGHz() / SPEED_OF_LIGHT_KM_S;
		}
		return super.factor(unit);
	}

	/** The width as a velocity width in km/s. */
	public double getKms() {
		return getContentInUnits(USERUNIT_KM_S);
	}

	@Override
	public UserFrequency divide(double divisor) {
		return (UserFrequency) super.divide(divisor);
	}
}
