package alma.obsprep.services.generator.refactored.targetcreator;

import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.intermediatetarget.TPReferencePositionWorker;
import alma.obsprep.services.generator.refactored.obsparams.ObservingParametersFactory;
import alma.obsprep.services.generator.refactored.obsparams.ScienceGoalObservingParametersFactory;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.spectralspec.SpectralSpecFactory;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

import java.util.Optional;

import lombok.NonNull;

/**
 * Makes the target of a source for a scheduling block: its spectral spec, its field source and
 * its observing parameters; a science target also gets its on-source time.
 */
public final class TargetCreator {

	private TargetCreator() {
		throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
	}

	/**
	 * The target of a source with a spectral setup, recorded in the context as going into the
	 * given observing group. Science targets are given the goal's on-source time for their pointings
	 * (on the 7-m array for total power, else the goal's principal array); total power science
	 * targets get their reference position.
	 */
	public static Target createTarget(@NonNull TargetWithIntent source, @NonNull SpectralSetupParameters ssp, Integer observingGroupIndex,
			@NonNull SBGenerationContext sbContext) {
		ScienceGoal goal = sbContext.getGoal();
		// The setup is attached only when it has no goal yet and the context has one. A setup that
		// already has a goal is left alone.
		if (ssp.getScienceGoal() == null && goal != null) {
			// a setup derived for a tuning belongs to the goal without being one of its parts
			ssp.addedTo(goal, Referring.By.UmlComposition);
		}
		ObsType obsType = source.getObsType();
		RequestedArray array = sbContext.getArray();
		// The source's own velocity takes precedence over the setup's velocity.
		Velocity velocity = source instanceof TargetParameters tp && tp.getSourceVelocity() != null ? tp.getSourceVelocity()
				: ssp.getSourceVelocity();
		SpectralSpec ss = new SpectralSpecFactory(sbContext).getSpectralSpec(ssp, velocity.deepCopy(), obsType, Optional.of(source));
		// The spectral spec is made first because the field source and the observing parameters
		// are both built from it.
		FieldSource fs = FieldSourceCreator.getFieldSource(source, array, ss, sbContext);
		ObservingParametersFactory factory = new ScienceGoalObservingParametersFactory(goal, ss, source, array, sbContext);
		ObservingParameters parameters = factory.getObservingParameters(obsType, 1, ssp, ss, sbContext);

		Target target = Target.createTarget();
		target.setFieldSource(fs);
		target.setSpectralSpec(ss);
		target.addObservingParameters(parameters);
		// Only science parameters of a TargetParameters source get an on-source time. Calibrator
		// targets keep whatever their factory set.
		if (parameters instanceof ScienceParameters sp && source instanceof TargetParameters tp) {
			sp.setIntegrationTime(IntTimeSource.of(getOnSourceTime(goal, tp, array, fs)));
			// Field source, spectral spec and parameters are already on the target here, because
			// the reference position worker is given the whole target.
			if (array.isTP()) {
				TPReferencePositionWorker.setupReferencePosition(target);
			}
		}
		// With no group index, nothing is recorded in the context for this target.
		if (observingGroupIndex != null) {
			sbContext.setObservingGroupIndex(target, observingGroupIndex);
		}
		return target;
	}

	/** The on-source time of all pointings of a science target. */
	private static Time getOnSourceTime(@NonNull ScienceGoal goal, @NonNull TargetParameters tp, @NonNull RequestedArray array,
			@NonNull FieldSource fs) {
		// Total power time is taken from the 7-m array's figure, not the goal's principal array.
		Array baseArray = array.isTP() ? Array.ARRAY_7M : goal.getPrincipalActualArray();
		try {
			Time perPointing = goal.getSinglePointOnSourceTime(baseArray, tp);
			// A field source that reports 0 pointings still counts as one. For example, 60 s per
			// pointing with 7 pointings gives 420 s.
			return perPointing.multiply(Math.max(1, fs.getNumberOfPointings()));
		} catch (InvalidObsProgramParametersException e) {
			// The checked exception is rethrown unchecked, with the source name added to its
			// message.
			throw new WizardSBGenerationException("Unable to determine the on-source time of " + tp.getSourceName() + ": " + e.getMessage());
		}
	}
}
