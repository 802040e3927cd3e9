package alma.obsprep.bo.enumerations;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.valuetypes.Frequency;

/**
 * The sideband a spectral window lies in: above (upper) or below (lower) the first local
 * oscillator. The second mixing puts a window at LO2 minus its first intermediate frequency.
 */
public enum NetSideBand {
	USB, LSB;

	/** True when this is that sideband of a spectral spec. */
	public boolean uses(SpectralSpec.SideBand sideBand) {
		// Matched by constant name, so both enums must keep the names USB and LSB.
		return name().equals(sideBand.name());
	}

	/** The baseband frequency of a sky frequency observed with these local oscillators. */
	public Frequency getBaseBandFrequency(Frequency sky, Frequency lo1, Frequency lo2) {
		// The IF is sky minus LO1 for USB and LO1 minus sky for LSB. For example, LSB with sky 100
		// GHz, LO1 106 and LO2 9 gives IF 6 and baseband |9 − 6| = 3 GHz.
		double ifGHz = this == USB ? sky.getContentInGHz() - lo1.getContentInGHz()
				: lo1.getContentInGHz() - sky.getContentInGHz();
		return Frequency.createFrequencyGHZ(Math.abs(lo2.getContentInGHz() - ifGHz));
	}
}
