package alma.obsprep.bo.schedblock;

import alma.valuetypes.Speed;
import alma.obsprep.bo.obsproject.AdvancedWindowSetup;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.CorrBits;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.services.etc.ETCTimeCalculator;
import alma.valuetypes.Frequency;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;

/**
 * A correlator configuration mode: its mode number, filter (TDM or FDM), bit depth, polarisation
 * products and the nominal bandwidth and channel count of a window in that mode. Stored in the
 * spectral windows, so it is JAXB-mappable.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
public class CorrConfigMode {

	/** The mode of a window that cannot be set up. */
	public static final CorrConfigMode INVALID_CORRCONFIGMODE = new CorrConfigMode();

	/**
	 * Given in km/s, so the velocity resolution comes out in km/s.
	 */
	private static final double SPEED_OF_LIGHT_KM_S = 299792.458;

	/** The mode number; -1 when unset or invalid. */
	private int mode = -1;
	private CorrFilter filter;
	private CorrBits bits;
	private CorrPolarization polarization;
	private Frequency bandwidth;
	private int numberOfChannels;

	/**
	 * A no-argument constructor lets JAXB fill the fields directly. It also makes
	 * INVALID_CORRCONFIGMODE: mode -1 with a null bandwidth.
	 */
	protected CorrConfigMode() {
	}

	public CorrConfigMode(int mode, CorrFilter filter, CorrBits bits, CorrPolarization polarization,
			Frequency bandwidth, int numberOfChannels) {
		this.mode = mode;
		this.filter = filter;
		this.bits = bits;
		this.polarization = polarization;
		this.bandwidth = bandwidth;
		this.numberOfChannels = numberOfChannels;
	}

	/** The 12-m array correlator offers 4-bit modes; the other arrays' correlators need them as 2-bit. */
	public static ETCTimeCalculator.CorrelatorModeConversionEnum getCorrelatorConversionMode(Array array) {
		// Every array other than the 12-m one gets the 4-bit to 2-bit conversion, null included.
		return array == Array.ARRAY_12M ? ETCTimeCalculator.CorrelatorModeConversionEnum.NoCorrelatorConversion
				: ETCTimeCalculator.CorrelatorModeConversionEnum.Convert4BitModeTo2Bit;
	}

	@Override
	public String toString() {
		// A negative mode prints as undefined, whatever the other fields hold.
		return mode < 0 ? "undefined" : "Mode " + mode + " (" + filter + ", " + bits + ", " + polarization + ", "
				+ bandwidth + ", " + numberOfChannels + " channels)";
	}

	/** Whether the mode is a defined one. */
	public boolean isValid() { return mode >= 0 && bandwidth != null && numberOfChannels > 0; }

	/** The bandwidth a window in this mode delivers (15/16 of the nominal one). */
	public Frequency getEffectiveBandwidth() {
		return SpectralWindowBand.toEffective(bandwidth, SpectralWindowBand.ChannelType.NOMINAL);
	}

	/**
	 * The velocity resolution at the observed frequency: the channel spacing times the spectral
	 * averaging factor, or twice the spacing without averaging (the Hanning window's resolution).
	 */
	public Speed getEffectiveVelocity(Frequency observed, AdvancedWindowSetup setup) {
		// Use only on a valid mode, since a null bandwidth throws. Channel spacing in GHz: for
		// example, 1.875 GHz over 3840 channels gives about 0.488 MHz.
		double spacing = bandwidth.getContentInGHz() / numberOfChannels;
		// A factor below 1 counts as 1, meaning no averaging.
		int n = Math.max(1, setup.getSmoothingFactor());
		// With no averaging the resolution is twice the spacing, so a factor of 2 gives the same
		// resolution as no averaging.
		double resolution = spacing * (n == 1 ? 2 : n);
		// Velocity is c times resolution over observed frequency. For example, 0.976 MHz at 230
		// GHz gives about 1.27 km/s. The observed frequency must not be zero.
		return Speed.createSpeed(SPEED_OF_LIGHT_KM_S * resolution / observed.getContentInGHz(), Speed.UNIT_KM_S);
	}
}
