package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Time;
/**
 * Amplitude (flux) calibration timing for the baseline correlator: the integration grows with the
 * band (2, 3 and 4 minutes for bands 1-6, 7-8 and 9-10), in 30 s subscans, done once.
 */
public class BLAmplitudeTimer extends CalibrationTimer {

	/** The factor on the integration time (the smaller ACA antennas need longer). */
	private final double factor;

	/**
	 * The baseline correlator uses the plain times (factor 1).
	 */
	public BLAmplitudeTimer(SpectralSpec ss, SBGenerationContext sbContext) {
		this(ss, sbContext, 1.0);
	}

	protected BLAmplitudeTimer(SpectralSpec ss, SBGenerationContext sbContext, double factor) {
		super(ss, sbContext);
		this.factor = factor;
	}

	@Override
	public Time getDefaultIntegrationTime() {
		int band = band();
		// A spec without band counts as band 3 and gets the 120 s. Band 8 with factor 2 gives 360
		// s.
		return Time.createTimeSec((band <= 6 ? 120 : band <= 8 ? 180 : 240) * factor);
	}

	@Override
	public Time getScanDuration() {
		return getAlignedSubscanDuration(Time.createTimeSec(30));
	}

	@Override
	public Time getCycleTime() {
		// A copy, so no caller can alter the shared constant.
		return ONCE.deepCopy();
	}
}
