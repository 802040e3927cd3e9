/*
 * Declares the angle units and their degree-based conversion table for Angle and its subclasses.
 * It also has factories that build concrete Angle instances, so code can create angles starting
 * from this abstract base.
 */
package alma.valuetypes.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.valuetypes.Angle;

/**
 * The units and factories of angles (default unit degrees).
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class AngleData extends AbstractDoubleWithUnit {

	public static final String UNIT_MAS = "mas";
	public static final String UNIT_ARCSEC = "arcsec";
	public static final String UNIT_ARCMIN = "arcmin";
	public static final String UNIT_DEG = "deg";
	public static final String UNIT_RAD = "rad";

	/**
	 * Each factor is one unit measured in degrees, with 1 arcmin = 1/60 deg and 1 mas = 1/3.6e6
	 * deg; 1 rad = 180/pi, about 57.2958 deg.
	 */
	protected static final Units UNITS = new Units(UNIT_DEG, UNIT_MAS, 1 / 3.6e6, UNIT_ARCSEC, 1 / 3600.0,
			UNIT_ARCMIN, 1 / 60.0, UNIT_DEG, 1.0, UNIT_RAD, 180 / Math.PI)
			.friendly(UNIT_MAS, UNIT_ARCSEC, UNIT_ARCMIN, UNIT_DEG);

	@Override
	protected Units units() {
		return UNITS;
	}

	/** Zero degrees. */
	public static Angle createAngle() {
		return new Angle();
	}

	public static Angle createAngle(double content, String unit) {
		return init(new Angle(), content, unit);
	}
}
