/*
 * Sensitivities with a unit table from microjansky to jansky, factories, a jansky getter and a
 * multiply that keeps the type. The XmlSeeAlso entry makes UserSensitivity known to the XML
 * binding.
 */
package alma.valuetypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;

/**
 * A sensitivity: the rms noise flux density (default unit Jy).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(UserSensitivity.class)
public class Sensitivity extends AbstractDoubleWithUnit {

	public static final String UNIT_UJY = "uJy";
	public static final String UNIT_MJY = "mJy";
	public static final String UNIT_JY = "Jy";

	/**
	 * Jy comes first as the default, and each factor converts to it: 250 uJy is 250 × 1e-6 =
	 * 2.5e-4 Jy.
	 */
	protected static final Units UNITS = new Units(UNIT_JY, UNIT_UJY, 1e-6, UNIT_MJY, 1e-3, UNIT_JY, 1.0);

	@Override
	protected Units units() {
		return UNITS;
	}

	public static String[] getKnownUnitList() {
		return UNITS.getUnits();
	}

	/** Zero Jy. */
	public static Sensitivity createSensitivity() {
		return new Sensitivity();
	}

	public static Sensitivity createSensitivity(double content, String unit) {
		return init(new Sensitivity(), content, unit);
	}

	/**
	 * Converts from whichever unit is stored, so 3 mJy gives 0.003.
	 */
	public double getJy() {
		return getContentInUnits(UNIT_JY);
	}

	@Override
	public Sensitivity multiply(double factor) {
		return (Sensitivity) super.multiply(factor);
	}
}
