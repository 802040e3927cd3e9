/*
 * Supplies the baseline variant of the spectral spec worker: the constructor fixes the correlator
 * type to BL, and the creation hook starts each spec with a BL correlator configuration bound to
 * the generation context.
 */
package alma.obsprep.services.generator.refactored.spectralspec;

import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Velocity;

import java.util.Optional;

/** Builds the spectral specs of a block for the baseline correlator. */
public class BLSpectralSpecWorker extends SpectralSpecWorker {

	public BLSpectralSpecWorker(SpectralSetupParameters ssp, Velocity velocity, SBGenerationContext sbContext) {
		super(ssp, CorrelatorType.BL, velocity, sbContext);
	}

	@Override
	protected SpectralSpec createSpectralSpecWithCorrelatorConfiguration() {
		// Optional.of throws NullPointerException if the inherited sbContext is null, so this path
		// needs a context.
		return SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration(Optional.of(sbContext));
	}
}
