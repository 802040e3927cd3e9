package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

/** Pointing calibration timing for the ACA correlator: as for the baseline correlator. */
public class ACAPointingTimer extends BLPointingTimer {

	/**
	 * Same timing as the baseline correlator.
	 */
	public ACAPointingTimer(SpectralSpec ss, SBGenerationContext sbContext) {
		super(ss, sbContext);
	}
}
