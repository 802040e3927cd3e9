package alma.obsprep.services.generator.refactored;

/**
 * The intent of an observation in a generated scheduling block: the science target or one of the
 * calibrations. The calibration names match those of the calibration configuration file.
 */
public enum ObsType {
	SCIENCE, AMPLITUDE, ATMOSPHERIC, BANDPASS, CHECKSOURCE, DELAY, DGCREFERENCE, DGCSCIENCE, FOCUS, PHASE, POINTING,
	POLARIZATION, SIDEBANDRATIO;

	/** The intended use of a calibrator query for this intent (e.g. "Phase", "DGCReference"). */
	public String getCalIntent() {
		return switch (this) {
			// Names of more than one word are spelled out, because the default would give
			// "Checksource".
			case CHECKSOURCE -> "CheckSource";
			case DGCREFERENCE -> "DGCReference";
			case DGCSCIENCE -> "DGCScience";
			case SIDEBANDRATIO -> "SidebandRatio";
			// The first letter is kept and the rest is lowercased, so PHASE gives "Phase".
			default -> name().charAt(0) + name().substring(1).toLowerCase();
		};
	}
}
