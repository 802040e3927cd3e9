package alma.obsprep.services.generator.refactored.dgcpostprocessor;

import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.DGCReferenceCalParameters;
import alma.obsprep.bo.schedblock.DGCScienceCalParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.Time;

import lombok.NonNull;

/** Chooses how the differential gain calibration targets of a block are timed, by its strategy. */
public final class DGCObservingParametersFactory {

	private DGCObservingParametersFactory() {
	}

	/**
	 * Bandwidth switching uses the standard times: 12 s on the reference calibrator, 24 s on the
	 * science one, and a check source every four phase calibrations.
	 */
	private static final class BWSWParameterConfigurator extends B2BParameterConfigurator {

		BWSWParameterConfigurator(SchedBlock sb) {
			super(sb);
		}

		@Override
		public void configureCheckSourceCalibrators() {
			// Only the first check source parameters of each target are set.
			sb.getAllTargets(CheckSourceCalParameters.CheckSourceParametersFilter)
					.forEach(t -> t.getFirstCheckSourceCalParameters().ifPresent(this::setCheckSourceCycleTime4xPhaseCalRepeatInterval));
		}

		@Override
		public void configureDGCRefCalibrators() {
			sb.getAllTargets(DGCReferenceCalParameters.DGCReferenceCalParametersFilter).forEach(t -> t.getFirstDGCReferenceParameters().ifPresent(p -> {
				// The subscan is the 12 s aligned to the target, so it may differ from the
				// integration time.
				p.setDefaultIntegrationTime(Time.createTimeSec(12));
				p.setSubScanDuration(alignedSubscan(Time.createTimeSec(12), t));
			}));
		}

		@Override
		public void configureDGCScienceCalibrators() {
			sb.getAllTargets(DGCScienceCalParameters.DGCScienceCalParametersFilter).forEach(t -> t.getFirstDGCScienceParameters().ifPresent(p -> {
				p.setDefaultIntegrationTime(Time.createTimeSec(24));
				p.setSubScanDuration(alignedSubscan(Time.createTimeSec(24), t));
			}));
		}
	}

	/** The configurator of a block: band to band from the reference tables, else bandwidth switching. */
	public static B2BParameterConfigurator getParameterConfigurator(@NonNull SchedBlock sb) {
		// Band to band only when the generation schema names DGC_B2B; every other block uses
		// bandwidth switching.
		boolean b2b = sb.getSbGenerationContext().getSchemaToUseForSBGeneration().contains(SBGeneratorTemplate.SBGenerationSchema.DGC_B2B);
		return b2b ? new B2BTMDGCParameterConfigurator(sb) : new BWSWParameterConfigurator(sb);
	}
}
