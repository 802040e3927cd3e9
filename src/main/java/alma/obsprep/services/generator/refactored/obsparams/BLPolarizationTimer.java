/*
 * Polarization timing is 3 minutes times a factor, in 30 s subscans aligned to the correlator,
 * repeated every 30 minutes.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Time;
/**
 * Polarization calibration timing: 3 minute scans of 30 s subscans, repeated every 30 minutes to
 * follow the parallactic angle.
 */
public class BLPolarizationTimer extends CalibrationTimer {

	/**
	 * This is 1.0 for the baseline correlator and 2.0 from the ACA subclass.
	 */
	private final double factor;

	public BLPolarizationTimer(SpectralSpec ss, SBGenerationContext sbContext) {
		this(ss, sbContext, 1.0);
	}

	protected BLPolarizationTimer(SpectralSpec ss, SBGenerationContext sbContext, double factor) {
		super(ss, sbContext);
		this.factor = factor;
	}

	@Override
	public Time getDefaultIntegrationTime() {
		// With the ACA factor of 2.0 this gives 6 minutes.
		return Time.createTimeMin(3 * factor);
	}

	@Override
	public Time getScanDuration() {
		return getAlignedSubscanDuration(Time.createTimeSec(30));
	}

	@Override
	public Time getCycleTime() {
		return Time.createTimeMin(30);
	}
}
