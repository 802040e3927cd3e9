package alma.obsprep.bo.schedblock;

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

	/** The mode number; -1 when unset or invalid. */
	private int mode = -1;
	private CorrFilter filter;
	private CorrBits bits;
	private CorrPolarization polarization;
	private Frequency bandwidth;
	private int numberOfChannels;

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
		return array == Array.ARRAY_12M ? ETCTimeCalculator.CorrelatorModeConversionEnum.NoCorrelatorConversion
				: ETCTimeCalculator.CorrelatorModeConversionEnum.Convert4BitModeTo2Bit;
	}

	@Override
	public String toString() {
		return mode < 0 ? "undefined" : "Mode " + mode + " (" + filter + ", " + bits + ", " + polarization + ", "
				+ bandwidth + ", " + numberOfChannels + " channels)";
	}
}
