package alma.obsprep.services.calibration;

import alma.obsprep.services.generator.refactored.ObsType;

/** The kinds of calibration whose observing time CalObs works out. */
public enum CalType {
	/**
	 * The order of the constants is the order of values() and ordinal(), so inserting one changes
	 * both.
	 */
	Amplitude, Atmospheric, Bandpass, CheckSource, Delay, Focus, Phase, Pointing, Polarization, SidebandRatio;

	/** The calibration of an observing intent (a DGC calibration is timed as a phase calibration). */
	public static CalType of(ObsType intent) {
		// This switch has no default, so every ObsType constant needs a case here or the class
		// does not compile.
		return switch (intent) {
			case AMPLITUDE -> Amplitude;
			case ATMOSPHERIC -> Atmospheric;
			case BANDPASS -> Bandpass;
			case CHECKSOURCE -> CheckSource;
			case DELAY -> Delay;
			case FOCUS -> Focus;
			case POINTING -> Pointing;
			case POLARIZATION -> Polarization;
			case SIDEBANDRATIO -> SidebandRatio;
			case PHASE, DGCREFERENCE, DGCSCIENCE -> Phase;
			// Only SCIENCE is rejected; the two DGC intents are timed with the phase calibration.
			case SCIENCE -> throw new IllegalArgumentException("Science observations are not calibrations");
		};
	}
}
