package alma.valuetypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;

/**
 * A frequency (default unit GHz).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(UserFrequency.class)
public class Frequency extends AbstractDoubleWithUnit {

	public static final String UNIT_HZ = "Hz";
	public static final String UNIT_KHZ = "kHz";
	public static final String UNIT_MHZ = "MHz";
	public static final String UNIT_GHZ = "GHz";

	/**
	 * Factors in GHz: 230000 MHz is 230 GHz, and 1.5e9 Hz is 1.5 GHz.
	 */
	protected static final Units UNITS = new Units(UNIT_GHZ, UNIT_HZ, 1e-9, UNIT_KHZ, 1e-6, UNIT_MHZ, 1e-3,
			UNIT_GHZ, 1.0);

	@Override
	protected Units units() {
		return UNITS;
	}

	public static String[] getKnownUnitList() {
		return UNITS.getUnits();
	}

	/** Zero GHz. */
	public static Frequency createFrequency() {
		return new Frequency();
	}

	public static Frequency createFrequency(double content, String unit) {
		return init(new Frequency(), content, unit);
	}

	public static Frequency createFrequencyGHZ(double ghz) {
		return createFrequency(ghz, UNIT_GHZ);
	}

	public static Frequency createFrequencyMHZ(double mhz) {
		return createFrequency(mhz, UNIT_MHZ);
	}

	public double getContentInGHz() {
		// In GHz whatever the stored unit: 1500 MHz gives 1.5.
		return getContentInUnits(UNIT_GHZ);
	}

	public double getContentInMHz() {
		return getContentInUnits(UNIT_MHZ);
	}

	public void setContentInGHz(double ghz) {
		setContentAndUnit(ghz, UNIT_GHZ);
	}

	public void setContentInMHz(double mhz) {
		setContentAndUnit(mhz, UNIT_MHZ);
	}

	public void convertToMHz() {
		convertToUnit(UNIT_MHZ);
	}

	/** The frequency at which a source moving with velocity is seen, this being its rest frequency. */
	public Frequency dopplerShifted(Velocity velocity) {
		return velocity.dopplerShift(this);
	}

	/** The rest frequency of a source moving with velocity that is seen at this frequency. */
	public Frequency inverseDopplerShifted(Velocity velocity) {
		return velocity.reverseShift(this);
	}
}
