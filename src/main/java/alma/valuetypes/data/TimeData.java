/*
 * Defines the duration units and their conversion table, with seconds as the default, for Time to
 * inherit.
 */
package alma.valuetypes.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;

/**
 * The units of durations (default unit seconds).
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class TimeData extends AbstractDoubleWithUnit {

	public static final String UNIT_MS = "ms";
	public static final String UNIT_S = "s";
	public static final String UNIT_MIN = "min";
	public static final String UNIT_H = "h";
	public static final String UNIT_D = "d";

	/**
	 * Each factor is one unit measured in seconds, with 1 min = 60 s, 1 h = 3600 s and 1 d = 86400
	 * s, so 1.5 h reads as 5400 s.
	 */
	protected static final Units UNITS = new Units(UNIT_S, UNIT_MS, 1e-3, UNIT_S, 1.0, UNIT_MIN, 60.0,
			UNIT_H, 3600.0, UNIT_D, 86400.0);

	@Override
	protected Units units() {
		return UNITS;
	}
}
