package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

/** Amplitude calibration timing for the ACA correlator: twice the integration of the baseline correlator. */
public class ACAAmplitudeTimer extends BLAmplitudeTimer {

	/**
	 * Band 7 gives 180 s × 2 = 360 s.
	 */
	public ACAAmplitudeTimer(SpectralSpec ss, SBGenerationContext sbContext) {
		super(ss, sbContext, 2.0);
	}
}
