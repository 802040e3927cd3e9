package alma.obsprep.bo.schedblock;

import alma.valuetypes.Frequency;

/**
 * Nominal and effective band parameters of a spectral window: the correlator drops 1/16 of the
 * nominal channels at the window edges, so the effective bandwidth and channel count are 15/16 of
 * the nominal ones (a nominal 2 GHz, 8192 channel window is 1.875 GHz, 7680 channels).
 */
public final class SpectralWindowBand {

	/** Whether given band parameters are nominal or effective ones. */
	public enum ChannelType {
		NOMINAL, EFFECTIVE
	}

	static final double EFFECTIVE_FRACTION = 15.0 / 16.0;

	private SpectralWindowBand() {
	}

	static Frequency toEffective(Frequency bandwidth, ChannelType type) {
		// Always works on a copy, so the caller's bandwidth is never changed; an effective
		// bandwidth comes back as an unchanged copy.
		Frequency f = bandwidth.deepCopy();
		if (type == ChannelType.NOMINAL) {
			f.setContentInMHz(bandwidth.getContentInMHz() * EFFECTIVE_FRACTION);
		}
		return f;
	}

	static int toEffective(int channels, ChannelType type) {
		// Rounded to the nearest channel: 8192 nominal gives 7680, and 100 gives 93.75, so 94.
		return type == ChannelType.NOMINAL ? (int) Math.round(channels * EFFECTIVE_FRACTION) : channels;
	}

	static Frequency toNominal(Frequency effectiveBandwidth) {
		return Frequency.createFrequency(effectiveBandwidth.getContentInMHz() / EFFECTIVE_FRACTION, Frequency.UNIT_MHZ);
	}

	static int toNominal(int effectiveChannels) {
		// The inverse of the channel conversion, also rounded: 7680 effective gives 8192.
		return (int) Math.round(effectiveChannels / EFFECTIVE_FRACTION);
	}
}
