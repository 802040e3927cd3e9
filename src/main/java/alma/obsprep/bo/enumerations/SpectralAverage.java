package alma.obsprep.bo.enumerations;

/**
 * The spectral averaging factor of a spectral window: how many channels are averaged into one.
 */
public enum SpectralAverage {
	SPEC_AVERAGE_FACTOR_1(1), SPEC_AVERAGE_FACTOR_2(2), SPEC_AVERAGE_FACTOR_4(4), SPEC_AVERAGE_FACTOR_8(8),
	SPEC_AVERAGE_FACTOR_16(16);

	private final int spectralAveragingFactor;

	SpectralAverage(int factor) {
		this.spectralAveragingFactor = factor;
	}

	public int getSpectralAveragingFactor() {
		return spectralAveragingFactor;
	}

	/** The constant of an averaging factor. */
	public static SpectralAverage getValue(int factor) {
		// Only the listed powers of two, 1 to 16, are known. Any other factor, 3 for instance,
		// throws.
		for (SpectralAverage a : values()) {
			if (a.spectralAveragingFactor == factor) {
				return a;
			}
		}
		throw new IllegalArgumentException("No spectral averaging factor " + factor);
	}

	@Override
	public String toString() {
		// Shown as the bare factor: "4" for SPEC_AVERAGE_FACTOR_4.
		return Integer.toString(spectralAveragingFactor);
	}
}
