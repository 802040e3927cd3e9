package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

/** Phase calibration timing for the ACA correlator: as for the baseline correlator. */
public class ACAPhaseTimer extends BLPhaseTimer {

	/**
	 * Same timing as the baseline correlator.
	 */
	public ACAPhaseTimer(SpectralSpec ss, SBGenerationContext sbContext) {
		super(ss, sbContext);
	}
}
