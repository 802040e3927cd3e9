/*
 * Data rates in bytes per second with decimal multiples, with factories that create zero or a
 * given value and unit.
 */
package alma.valuetypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;

/**
 * A data rate (default unit MB/s, decimal multiples of bytes).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DataRate extends AbstractDoubleWithUnit {

	public static final String UNIT_B_S = "B/s";
	public static final String UNIT_KB_S = "kB/s";
	public static final String UNIT_MB_S = "MB/s";
	public static final String UNIT_GB_S = "GB/s";

	/**
	 * The first argument is the default unit; each unit after it is paired with its factor to that
	 * default, so 2500 kB/s is 2500 × 1e-3 = 2.5 MB/s.
	 */
	protected static final Units UNITS = new Units(UNIT_MB_S, UNIT_B_S, 1e-6, UNIT_KB_S, 1e-3, UNIT_MB_S, 1.0,
			UNIT_GB_S, 1e3);

	@Override
	protected Units units() {
		return UNITS;
	}

	public static String[] getKnownUnitList() {
		return UNITS.getUnits();
	}

	/** Zero MB/s. */
	public static DataRate createDataRate() {
		return new DataRate();
	}

	public static DataRate createDataRate(double content, String unit) {
		return init(new DataRate(), content, unit);
	}
}
