package alma.valuetypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;

/**
 * A flux density (default unit Jy).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Flux extends AbstractDoubleWithUnit {

	public static final String UNIT_UJY = "uJy";
	public static final String UNIT_MJY = "mJy";
	public static final String UNIT_JY = "Jy";

	/**
	 * Factors in Jy: 250 mJy is 0.25 Jy.
	 */
	protected static final Units UNITS = new Units(UNIT_JY, UNIT_UJY, 1e-6, UNIT_MJY, 1e-3, UNIT_JY, 1.0);

	/** The centre of the visible band (V, 550 nm), where visible magnitudes are given. */
	private static final double VISIBLE_WAVELENGTH_M = 550e-9;

	@Override
	protected Units units() {
		return UNITS;
	}

	public static String[] getKnownUnitList() {
		return UNITS.getUnits();
	}

	/** Zero Jy. */
	public static Flux createFlux() {
		return new Flux();
	}

	public static Flux createFlux(double content, String unit) {
		return init(new Flux(), content, unit);
	}

	/** The frequency of the visible band (about 545 THz), a new object on each call. */
	public static Frequency visibleCentreFrequency() {
		// c / λ = 299792458 m/s / 550e-9 m ≈ 5.45e14 Hz. Multiplying by 1e-9 gives about 545,000
		// GHz.
		return Frequency.createFrequency(299792458.0 / VISIBLE_WAVELENGTH_M * 1e-9, Frequency.UNIT_GHZ);
	}
}
