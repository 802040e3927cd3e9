package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

/** Polarization calibration timing for the ACA correlator: twice the integration of the baseline correlator. */
public class ACAPolarizationTimer extends BLPolarizationTimer {

	/**
	 * Gives 3 min × 2 = 6 min scans, still every 30 minutes.
	 */
	public ACAPolarizationTimer(SpectralSpec ss, SBGenerationContext sbContext) {
		super(ss, sbContext, 2.0);
	}
}
