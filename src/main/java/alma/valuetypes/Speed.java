/*
 * Holds a speed as a number with a unit, converting between m/s, km/h and km/s through the shared
 * unit table. The factories build instances, and getKMs reads the value in km/s whatever unit it
 * was set in.
 */
package alma.valuetypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;

/**
 * A speed (default unit km/s).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Speed extends AbstractDoubleWithUnit {

	public static final String UNIT_M_S = "m/s";
	public static final String UNIT_KM_H = "km/h";
	public static final String UNIT_KM_S = "km/s";

	/**
	 * Each factor is one unit measured in km/s, with 1 m/s = 1e-3 km/s and 1 km/h = 1/3600 km/s,
	 * so 36 km/h reads as 0.01 km/s.
	 */
	protected static final Units UNITS = new Units(UNIT_KM_S, UNIT_M_S, 1e-3, UNIT_KM_H, 1 / 3600.0, UNIT_KM_S, 1.0)
			.friendly(UNIT_M_S, UNIT_KM_S);

	@Override
	protected Units units() {
		return UNITS;
	}

	public static String[] getKnownUnitList() {
		return UNITS.getUnits();
	}

	/** Zero km/s. */
	public static Speed createSpeed() {
		return new Speed();
	}

	public static Speed createSpeed(double content, String unit) {
		return init(new Speed(), content, unit);
	}

	public double getKMs() {
		return getContentInUnits(UNIT_KM_S);
	}
}
