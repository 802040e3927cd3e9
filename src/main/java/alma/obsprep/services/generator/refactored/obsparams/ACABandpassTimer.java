package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

/** Bandpass calibration timing for the ACA correlator: twice the integration of the baseline correlator. */
public class ACABandpassTimer extends BLBandpassTimer {

	/**
	 * Band 9 gives 10 min × 2 = 20 min.
	 */
	public ACABandpassTimer(SpectralSpec ss, SBGenerationContext sbContext) {
		super(ss, sbContext, 2.0);
	}
}
