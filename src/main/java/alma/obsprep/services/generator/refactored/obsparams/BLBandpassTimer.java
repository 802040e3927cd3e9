/*
 * Bandpass timing is the band's integration time scaled by a factor, with 30 s subscans rounded to
 * the correlator's integrations and the calibration done once.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Time;
/**
 * Bandpass calibration timing for the baseline correlator: 5 minutes for bands 1-6, 10 minutes
 * above, in 30 s subscans, done once.
 */
public class BLBandpassTimer extends CalibrationTimer {

	/**
	 * This is 1.0 here, and the ACA subclass passes 2.0.
	 */
	private final double factor;

	public BLBandpassTimer(SpectralSpec ss, SBGenerationContext sbContext) {
		this(ss, sbContext, 1.0);
	}

	protected BLBandpassTimer(SpectralSpec ss, SBGenerationContext sbContext, double factor) {
		super(ss, sbContext);
		this.factor = factor;
	}

	@Override
	public Time getDefaultIntegrationTime() {
		// Band 9 gives 10 min here and 20 min on the ACA correlator; a spec without a band counts
		// as band 3, so 5 min.
		return Time.createTimeMin((band() <= 6 ? 5 : 10) * factor);
	}

	@Override
	public Time getScanDuration() {
		return getAlignedSubscanDuration(Time.createTimeSec(30));
	}

	@Override
	public Time getCycleTime() {
		return ONCE.deepCopy();
	}
}
