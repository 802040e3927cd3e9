/*
 * Turns one source into the intermediate targets for a tuning by switching on its observing
 * intent. Each case builds the matching intermediate target from the same setup, array, group
 * manager, tuning index, schema copy and context. Science, differential gain and the extra
 * pointing targets join the science observing group. Other intents not handled by a dedicated
 * class go to the calibrator group. The result list has two entries only for a pointing source on
 * an interferometric array, and one otherwise.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import lombok.NonNull;

/** Makes the intermediate targets of a source by what it is observed for. */
public final class IntermediateTargetFactory {

	private IntermediateTargetFactory() {
	}

	/**
	 * The intermediate targets of a science target, calibrator or calibrator query for a tuning
	 * (1 based). A pointing query gives one for the calibrator group and, on interferometers, one
	 * for the science group; the goal's key target gives the representative target.
	 */
	public static List<IntermediateTarget> getIntermediateTarget(ScienceGoal parentScienceGoal, @NonNull TargetWithIntent source,
			@NonNull SpectralSetupParameters ssp, @NonNull RequestedArray array, @NonNull ObservingGroupManager manager, Integer index,
			@NonNull SBGenerationContext sbContext) {
		// One copy is shared by every target made in this call. If the schemas come as an empty
		// collection that is not an EnumSet, copyOf throws IllegalArgumentException.
		var schemas = EnumSet.copyOf(sbContext.getSchemaToUseForSBGeneration());
		List<IntermediateTarget> result = new ArrayList<>();
		ObsType obsType = source.getObsType();
		switch (obsType) {
		case SCIENCE:
			StandardCalIntermediateTarget science = new StandardCalIntermediateTarget(source, ssp, array, ObsType.SCIENCE, manager, index,
					ObservingGroupManager.ObservingGroupType.SCIENCE, schemas, sbContext);
			// The emptiness check keeps get(0) from failing when the science source produced no
			// targets.
			if (isKeyTarget(parentScienceGoal, source) && !science.getTargets().isEmpty()) {
				science.setRepresentativeTarget(science.getTargets().get(0));
			}
			result.add(science);
			break;
		case BANDPASS:
			result.add(new BandpassCalIntermediateTarget(source, ssp, array, manager, index, schemas, sbContext));
			break;
		case PHASE:
			result.add(new PhaseCalIntermediateTarget(source, ssp, array, manager, index, schemas, sbContext));
			break;
		case CHECKSOURCE:
			result.add(new CheckSourceIntermediateTarget(source, ssp, array, manager, index, schemas, sbContext));
			break;
		case POINTING:
			result.add(new PointingCalForCalGroupIntermediateTarget(source, ssp, array, manager, index, schemas, sbContext));
			// A total power block gets only the calibrator group pointing, because this test is
			// false for it.
			if (array.isInterferometeric()) {
				result.add(new StandardCalIntermediateTarget(source, ssp, array, ObsType.POINTING, manager, index,
						ObservingGroupManager.ObservingGroupType.SCIENCE, schemas, sbContext));
			}
			break;
		case POLARIZATION:
			result.add(new PolarizationCalIntermediateTarget(source, ssp, array, manager, index, schemas, sbContext));
			break;
		case DGCREFERENCE:
		case DGCSCIENCE:
			result.add(new StandardCalIntermediateTarget(source, ssp, array, obsType, manager, index,
					ObservingGroupManager.ObservingGroupType.SCIENCE, schemas, sbContext));
			break;
		// For example, delay or atmospheric intents end up here.
		default:
			result.add(new StandardCalIntermediateTarget(source, ssp, array, obsType, manager, index,
					ObservingGroupManager.ObservingGroupType.CALIBRATOR, schemas, sbContext));
		}
		return result;
	}

	private static boolean isKeyTarget(ScienceGoal goal, TargetWithIntent source) {
		if (goal == null || !(source instanceof TargetParameters tp)) {
			return false;
		}
		TargetParameters key = goal.getKeyTargetParameters();
		// A match is the same object or an equal source name. Since && binds tighter than ||,
		// names are compared only when the goal has a key.
		return key == tp || key != null && key.getSourceName().equals(tp.getSourceName());
	}
}
