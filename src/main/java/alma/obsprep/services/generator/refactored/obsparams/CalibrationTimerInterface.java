package alma.obsprep.services.generator.refactored.obsparams;

import alma.valuetypes.Time;

/** The timing of a calibration: its integration time, subscan duration and cycle time. */
public interface CalibrationTimerInterface {

	/**
	 * The integration time a calibration gets when none is given.
	 */
	Time getDefaultIntegrationTime();

	/** The subscan duration. */
	Time getScanDuration();

	/** The subscan duration for an integration time: no longer than it, aligned to the correlator. */
	Time getScanDuration(Time integrationTime);

	/** How often the calibration is repeated. */
	Time getCycleTime();
}
