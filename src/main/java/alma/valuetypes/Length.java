/*
 * Lengths from millimetres up to parsecs, with factories that create zero or a given value and
 * unit.
 */
package alma.valuetypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;

/**
 * A length (default unit m).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Length extends AbstractDoubleWithUnit {

	public static final String UNIT_MM = "mm";
	public static final String UNIT_CM = "cm";
	public static final String UNIT_M = "m";
	public static final String UNIT_KM = "km";
	public static final String UNIT_PC = "pc";

	/**
	 * Factors convert to metres, the first argument: 5 mm is 5 × 1e-3 = 0.005 m, and 2 pc is about
	 * 6.17e16 m.
	 */
	protected static final Units UNITS = new Units(UNIT_M, UNIT_MM, 1e-3, UNIT_CM, 1e-2, UNIT_M, 1.0, UNIT_KM, 1e3,
			UNIT_PC, 3.0856775814913673e16);

	@Override
	protected Units units() {
		return UNITS;
	}

	public static String[] getKnownUnitList() {
		return UNITS.getUnits();
	}

	/** Zero m. */
	public static Length createLength() {
		return new Length();
	}

	public static Length createLength(double content, String unit) {
		return init(new Length(), content, unit);
	}
}
