package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Time;
/**
 * Phase calibration timing where no configuration gives it (VLBI and the ACA correlator): 30 s
 * scans repeated as often as the atmosphere of the band needs (10, 8, 7 and 6 minutes for bands
 * 1-6, 7, 8 and 9-10).
 */
public class BLPhaseTimer extends CalibrationTimer {

	public BLPhaseTimer(SpectralSpec ss, SBGenerationContext sbContext) {
		super(ss, sbContext);
	}

	@Override
	public Time getDefaultIntegrationTime() {
		// The same for every band; only the cycle time depends on the band.
		return Time.createTimeSec(30);
	}

	@Override
	public Time getScanDuration() {
		return getAlignedSubscanDuration(Time.createTimeSec(30));
	}

	@Override
	public Time getCycleTime() {
		int band = band();
		// Band 5 gives 10 min, band 8 gives 7 min. Bands 9 and up, and 0 or less, fall in the 10
		// or 6 minute branches as written.
		return Time.createTimeMin(band <= 6 ? 10 : band == 7 ? 8 : band == 8 ? 7 : 6);
	}
}
