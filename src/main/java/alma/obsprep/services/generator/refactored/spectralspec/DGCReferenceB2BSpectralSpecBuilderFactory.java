package alma.obsprep.services.generator.refactored.spectralspec;

import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

import java.util.Optional;

import lombok.NonNull;

/** Chooses the builder of the band to band reference spectral spec of a science spec. */
final class DGCReferenceB2BSpectralSpecBuilderFactory {

	private DGCReferenceB2BSpectralSpecBuilderFactory() {
	}

	/**
	 * The reference spec cycles with the science spec, so it takes the science spec's correlator
	 * timing (and dump duration on the baseline correlator) and APC data sets.
	 */
	private static final class CorrelatorTimingMergingBuilder extends DGCB2BReferenceSpectralSpecBuilderBase {

		CorrelatorTimingMergingBuilder(Optional<SBGenerationContext> sbGenerationContext) {
			super(sbGenerationContext);
		}

		@Override
		protected void mergeSpectralSpecs(@NonNull SpectralSpec dgcCalibratorSpectralSpec, @NonNull SpectralSpec scienceSpectralSpec) {
			AbstractCorrelatorConfiguration reference = dgcCalibratorSpectralSpec.getCorrelatorConfiguration();
			AbstractCorrelatorConfiguration science = scienceSpectralSpec.getCorrelatorConfiguration();
			// A null science value leaves the reference's own value in place rather than clearing
			// it.
			if (science.getIntegrationDuration() != null) {
				reference.setIntegrationDuration(science.getIntegrationDuration().deepCopy());
			}
			if (science.getChannelAverageDuration() != null) {
				reference.setChannelAverageDuration(science.getChannelAverageDuration().deepCopy());
			}
			// APC data sets are taken over unconditionally, so a null on the science side becomes
			// null here too.
			reference.setAPCDataSets(science.getAPCDataSets());
			// Dump duration exists only on the baseline correlator, so both configurations must be
			// BL. An ACA pair, or a mixed pair, skips this step.
			if (reference instanceof BLCorrelatorConfiguration bl && science instanceof BLCorrelatorConfiguration blScience
					&& blScience.getDumpDuration() != null) {
				bl.setDumpDuration(blScience.getDumpDuration().deepCopy());
			}
		}
	}

	static DGCB2BReferenceSpectralSpecBuilderBase getDGCReferenceB2BSpectralSpecBuilder(@NonNull SpectralSpec scienceSpectralSpec,
			@NonNull Optional<SBGenerationContext> sbGenerationContext) {
		// The science spec is not consulted, so every science spec gets the same merging builder.
		return new CorrelatorTimingMergingBuilder(sbGenerationContext);
	}
}
