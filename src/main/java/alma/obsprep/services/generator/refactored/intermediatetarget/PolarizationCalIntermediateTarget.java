/*
 * Makes one polarization calibrator target in the calibrator group. Its integration time comes
 * from determineIntegrationTimes because its ObsType is not science.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;

import java.util.EnumSet;

/** A polarization calibrator, in the calibrator group (one is enough for all tunings). */
public class PolarizationCalIntermediateTarget extends StandardCalIntermediateTarget {

	public PolarizationCalIntermediateTarget(TargetWithIntent type, SpectralSetupParameters ssp, RequestedArray array,
			ObservingGroupManager manager, Integer index, EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbSchemas, SBGenerationContext sbc) {
		// The calibrator type sends this straight to createTarget with group 1, whatever the index
		// or schemas are.
		super(type, ssp, array, ObsType.POLARIZATION, manager, index, ObservingGroupManager.ObservingGroupType.CALIBRATOR, sbSchemas, sbc);
	}
}
