package alma.obsprep.services.generator.refactored.spectralspec;

import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * A band to band reference tuning: for a science band and LO1 range (on an array), the reference
 * band and windows, the frequency switching mode, the cycle count and the calibration times.
 */
@Builder
@Getter
@ToString
public class DGCB2BFrequencySetup {

	/** Whether the reference LO is a harmonic of the science LO. */
	public enum HarmonicEnum {
		HARMONIC, NONHARMONIC
	}

	private final FrequencyRange lo1Range;
	private final ReceiverBand scienceReceiverBand;
	private final ReceiverBand referenceReceiverBand;
	private final HarmonicEnum frequencySwitchingMode;
	private final List<Frequency> spwCentres;
	private final Frequency singleContinuumFrequency;
	private final int internalCycleCount;
	private final Time checkSourceIntTime;
	private final Time dgcRefCalIntegrationTime;
	private final Time dgcScienceCalIntegrationTime;
	/**
	 * A setup built without naming an array applies to the 12-m array. Builder.Default keeps this
	 * value when the builder leaves the field unset, rather than leaving it null.
	 */
	@Builder.Default
	private final RequestedArray array = RequestedArray.TWELVE_M;
}
