/*
 * Makes the phase calibrator targets of a block by handing ObsType.PHASE and the science group
 * type to StandardCalIntermediateTarget. Each target therefore goes into the science group of its
 * tuning, or, for a spectral scan, one target goes into each scan tuning's group. HIGHBANDS holds
 * receiver bands 8, 9 and 10.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;

import java.util.EnumSet;
import java.util.Set;

/** A phase calibrator, observed in the science group of each tuning. */
public class PhaseCalIntermediateTarget extends StandardCalIntermediateTarget {

	/** The high frequency bands, whose phase calibration needs the most care. */
	public static final Set<ReceiverBand> HIGHBANDS = Set.of(ReceiverBand.getReceiverBand(8), ReceiverBand.getReceiverBand(9),
			ReceiverBand.getReceiverBand(10));

	public PhaseCalIntermediateTarget(TargetWithIntent type, SpectralSetupParameters ssp, RequestedArray array, ObservingGroupManager manager,
			Integer index, EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbSchemas, SBGenerationContext sbc) {
		// A null or zero index counts as tuning 1, which gives group 2. Tuning 2 gives 2 + 2 - 1 =
		// 3, and that group is named "Science 2".
		super(type, ssp, array, ObsType.PHASE, manager, index, ObservingGroupManager.ObservingGroupType.SCIENCE, sbSchemas, sbc);
	}
}
