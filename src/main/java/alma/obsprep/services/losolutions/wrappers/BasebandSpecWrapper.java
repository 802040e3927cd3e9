package alma.obsprep.services.losolutions.wrappers;

import lombok.Getter;

/** One frequency a baseband is asked to be centred on, with its weight and the IF it had last. */
@Getter
public class BasebandSpecWrapper {

	/** The sky frequency in Hz; 0 for none. */
	private final double frequency;
	/** How much it matters that the frequency is met, relative to the other basebands. */
	private final double weight;
	/** The intermediate frequency (GHz) of the current LO1 setting, 0 when there is none. */
	private final double intermediateFrequencyGHz;

	/** No frequency asked for. */
	public BasebandSpecWrapper() {
		// With all zeros the baseband is not requested. A weight of 0 counts as 1 when solving,
		// and an IF of 0 means there is no previous LO1 to keep.
		this(0.0, 0.0, 0.0);
	}

	/**
	 * Frequency is in Hz, but intermediateFrequencyGHz is in GHz.
	 */
	public BasebandSpecWrapper(double frequency, double weight, double intermediateFrequencyGHz) {
		this.frequency = frequency;
		this.weight = weight;
		this.intermediateFrequencyGHz = intermediateFrequencyGHz;
	}
}
