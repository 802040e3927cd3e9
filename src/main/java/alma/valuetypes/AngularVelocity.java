package alma.valuetypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;

/**
 * An angular velocity on the sky, such as a proper motion (default unit mas/yr).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AngularVelocity extends AbstractDoubleWithUnit {

	public static final String UNIT_MAS_YR = "mas/yr";
	public static final String UNIT_ARCSEC_YR = "arcsec/yr";

	/**
	 * The default unit comes first, then each unit with its size in the default unit: 1 arcsec/yr
	 * = 1000 mas/yr.
	 */
	protected static final Units UNITS = new Units(UNIT_MAS_YR, UNIT_MAS_YR, 1.0, UNIT_ARCSEC_YR, 1e3);

	@Override
	protected Units units() {
		return UNITS;
	}

	public static String[] getKnownUnitList() {
		return UNITS.getUnits();
	}

	/** Zero mas/yr. */
	public static AngularVelocity createAngularVelocity() {
		return new AngularVelocity();
	}
}
