/*
 * Makes one pointing target in the calibrator group. Because the group type is not science, the
 * spectral scan and multiple tuning schemas are skipped, and the target always goes into group 1.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;

import java.util.EnumSet;

/** A pointing calibration done for the calibrators, in the calibrator group. */
public class PointingCalForCalGroupIntermediateTarget extends StandardCalIntermediateTarget {

	public PointingCalForCalGroupIntermediateTarget(TargetWithIntent type, SpectralSetupParameters ssp, RequestedArray array,
			ObservingGroupManager manager, Integer index, EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbSchemas, SBGenerationContext sbc) {
		// The calibrator group index ignores the index passed in, so every tuning's pointing
		// target lands in group 1, "Calibrators 1".
		super(type, ssp, array, ObsType.POINTING, manager, index, ObservingGroupManager.ObservingGroupType.CALIBRATOR, sbSchemas, sbc);
	}
}
