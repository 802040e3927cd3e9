package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

/** Atmospheric calibration timing for the baseline correlator: the cycle time of the band. */
public class BLAtmosphericTimer extends AtmosphericTimer {

	/**
	 * No change from the shared atmospheric timing.
	 */
	public BLAtmosphericTimer(SpectralSpec ss, SBGenerationContext sbContext) {
		super(ss, sbContext);
	}
}
