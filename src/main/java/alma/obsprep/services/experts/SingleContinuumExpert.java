package alma.obsprep.services.experts;

import alma.obsprep.bo.annotations.ObservingFrequency;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.util.FrequencyRange;
import alma.obsprep.util.Range;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

/**
 * The four basebands of a single continuum setup: the continuum frequency is the LO1, and 2 GHz
 * wide basebands lie 1 and 3 GHz inside the IF range on each side of it (for a single sideband
 * receiver all four lie above it).
 */
public class SingleContinuumExpert {

	private static final double BASEBAND_WIDTH_GHZ = 2.0;

	private final Frequency frequency;
	private final Velocity velocity;
	private final ObservingFrequency.FrequencyType frequencyType;

	public SingleContinuumExpert(Frequency frequency, Velocity velocity, ObservingFrequency.FrequencyType frequencyType) {
		this.frequency = frequency;
		this.velocity = velocity;
		this.frequencyType = frequencyType;
	}

	/** The sky frequency of the LO1. */
	public Frequency getSkyLO1() {
		// A rest frequency is Doppler shifted to the sky with the velocity.
		return frequencyType == ObservingFrequency.FrequencyType.SKY_FREQUENCY ? frequency : velocity.dopplerShift(frequency);
	}

	/**
	 * The frequency ranges of the four basebands, lowest first, in the sky (in the source's rest
	 * frame when restFrame).
	 *
	 * @throws IllegalArgumentException when no receiver band covers the frequency
	 */
	public Range<Frequency>[] calculateSingleContinuumBasebands(boolean restFrame) {
		double lo = getSkyLO1().getContentInGHz();
		// The band is chosen by the LO1's sky frequency.
		ReceiverBand band = ReceiverBand.getReceiverBand(lo);
		double ifMin = band.getIFRange().getLow().getContentInGHz();
		// Baseband centre offsets from the LO1 in GHz. With ifMin 4, a double sideband receiver
		// gets -7, -5, +5, +7 and a single sideband one +5, +7, +9, +11.
		double[] offsets = SpectralSpec.RECEIVERTYPE_SSB.equals(band.getType())
				? new double[] { ifMin + 1, ifMin + 3, ifMin + 5, ifMin + 7 }
				: new double[] { -(ifMin + 3), -(ifMin + 1), ifMin + 1, ifMin + 3 };
		@SuppressWarnings("unchecked")
		Range<Frequency>[] ranges = new Range[offsets.length];
		for (int i = 0; i < offsets.length; i++) {
			Frequency low = Frequency.createFrequencyGHZ(lo + offsets[i] - BASEBAND_WIDTH_GHZ / 2);
			Frequency high = Frequency.createFrequencyGHZ(lo + offsets[i] + BASEBAND_WIDTH_GHZ / 2);
			// Each edge is shifted back separately into the source's rest frame.
			ranges[i] = restFrame ? new FrequencyRange(velocity.reverseShift(low), velocity.reverseShift(high)) : new FrequencyRange(low, high);
		}
		return ranges;
	}
}
