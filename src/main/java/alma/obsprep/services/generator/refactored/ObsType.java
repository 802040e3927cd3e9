package alma.obsprep.services.generator.refactored;

/**
 * The intent of an observation in a generated scheduling block: the science target or one of the
 * calibrations. The calibration names match those of the calibration configuration file.
 */
public enum ObsType {
	SCIENCE, AMPLITUDE, ATMOSPHERIC, BANDPASS, CHECKSOURCE, DELAY, DGCREFERENCE, DGCSCIENCE, FOCUS, PHASE, POINTING,
	POLARIZATION, SIDEBANDRATIO
}
