package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.etc.SourceClusterDetector;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ousgenerator.OUSGenerator;

import com.google.common.base.Stopwatch;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.NonNull;

/**
 * Generates the scheduling blocks of a science goal into an ObsUnitSet: the goal is split into
 * source clusters, each cluster gets a group set holding a member set per array with its blocks
 * (targets, spectral specs and observing parameters made from the goal), and the blocks are
 * post-processed (timing, sensitivity, differential gain calibration).
 */
public class ScienceGoalSchedBlockGenerator {

	/** Thrown when the sensitivity a block reaches cannot be worked out. */
	public static class UnableToDetermineSensitivityException extends Exception {
		private static final long serialVersionUID = 1L;

		public UnableToDetermineSensitivityException(String message) {
			super(message);
		}
	}

	private final ScienceGoal scienceGoal;
	private final ObsUnitSet obsUnitSet;
	private final boolean isSBGenerationUserInitiated;

	/**
	 * @param scienceGoal the goal as the user defined it
	 * @param obsUnitSet the set the structure is generated into (its content is replaced)
	 * @param isSBGenerationUserInitiated whether the user asked for the blocks (they are then marked as
	 *            in step with the goal)
	 */
	public ScienceGoalSchedBlockGenerator(@NonNull ScienceGoal scienceGoal, @NonNull ObsUnitSet obsUnitSet, boolean isSBGenerationUserInitiated) {
		this.scienceGoal = scienceGoal;
		this.obsUnitSet = obsUnitSet;
		this.isSBGenerationUserInitiated = isSBGenerationUserInitiated;
	}

	/** Generates the blocks, replacing what the set held. */
	public void generate() throws WizardSBGenerationException {
		Stopwatch stopwatch = Stopwatch.createStarted();
		// The checks and the cluster split come before anything is cleared, so a goal that fails
		// them leaves the set and the target cache as they were.
		if (scienceGoal.getTargetParametersCount() == 0) {
			throw new WizardSBGenerationException("The science goal " + scienceGoal.getNameOrDefault() + " has no target");
		}
		if (scienceGoal.getSpectralSetupParameters().getReceiverBand() == null) {
			throw new WizardSBGenerationException("No receiver band covers the representative frequency of " + scienceGoal.getNameOrDefault());
		}
		List<ScienceGoal> clusters;
		try {
			clusters = new SourceClusterDetector(scienceGoal).splitScienceGoalIntoSourceClusters();
		} catch (InvalidObsProgramParametersException e) {
			throw new WizardSBGenerationException("Unable to split the science goal into source clusters: " + e.getMessage());
		}
		// The cache is one instance shared by every generation, so targets of an earlier goal must
		// be forgotten before this goal's blocks are matched against it.
		TargetCache.getInstance().clear();
		obsUnitSet.clearObsUnitSet();
		obsUnitSet.clearSchedBlock();
		// A name the user gave the set is kept; only an empty or default name takes the goal's
		// name.
		if (obsUnitSet.getName().isEmpty() || ObsUnitSet.DEFAULT_NAME.equals(obsUnitSet.getName())) {
			obsUnitSet.setName(scienceGoal.getNameOrDefault());
		}
		boolean avoidSelfCalibration = isSolarOrVLBI();
		OUSGenerator ousGenerator = new OUSGenerator(scienceGoal);
		for (ScienceGoal cluster : clusters) {
			ObsUnitSet groupOUS = ousGenerator.getGroupOUS();
			// Clusters are numbered from 1 in list order, and only when there are several: with
			// three clusters the second group set gets the suffix " cluster 2".
			if (clusters.size() > 1) {
				groupOUS.setName(groupOUS.getName() + " cluster " + (clusters.indexOf(cluster) + 1));
			}
			obsUnitSet.addObsUnitSet(groupOUS);
			SchedBlockPostProcessor processor = new SchedBlockPostProcessor.Builder().isSBGenerationUserInitiated(isSBGenerationUserInitiated)
					.userDefinedScienceGoal(scienceGoal).rootOUS(groupOUS).build();
			// Each cluster is built on its own, as a one-element list, into its own group set.
			new OUSStructureBuilder(ousGenerator, groupOUS, cluster).createOUSStructure(processor, List.of(cluster), 1, true, avoidSelfCalibration);
		}
		RepresentativeFlagExpertInterface flagExpert = new ContinuumAndLineRepresentativeSPWFlagExpert();
		// Representative flags are set once every cluster is built, on all blocks under the set;
		// total power blocks are skipped.
		for (SchedBlock sb : findSchedBlocks()) {
			if (!sb.isTP()) {
				flagExpert.setSPWRepresentativeFlag(sb);
			}
		}
		Log.logger(ScienceGoalSchedBlockGenerator.class).fine("Generated the scheduling blocks of " + scienceGoal.getNameOrDefault() + " in " + stopwatch);
	}

	private List<SchedBlock> findSchedBlocks() {
		List<SchedBlock> sbs = new ArrayList<>();
		SchedBlockWorker.findSBsUnderOUS(sbs, obsUnitSet);
		return sbs;
	}

	private boolean isSolarOrVLBI() {
		try {
			// && binds tighter than ||: a solar goal, or a goal whose proposal exists and is VLBI
			// or phased array.
			return scienceGoal.isSolarScienceGoal() || scienceGoal.getObsProposal() != null && scienceGoal.getObsProposal().isVLBIorPhasedArray();
		} catch (UnknownEntityException e) {
			return false;
		}
	}

	/**
	 * The goal split by tuning: a copy per tuning holding the targets it observes, its LO1 and its
	 * master source as key target. A spectral scan (whose tunings are its own) stays one goal.
	 */
	public static List<ScienceGoal> splitByTuning(@NonNull ScienceGoal goal) throws MinTuningsCalculator.UnableToCalculateMinNumberOfTunings {
		List<ScienceGoal> result = new ArrayList<>();
		// A spectral scan is returned as the same object, not a copy.
		if (goal.isSpectralScan()) {
			result.add(goal);
			return result;
		}
		for (MinTuningsCalculator.TuningResult tuning : MinTuningsCalculator.getLO1Tunings(goal)) {
			// Targets are matched to the tuning by source name.
			Set<String> names = tuning.getTargets().stream().map(TargetParameters::getSourceName).collect(Collectors.toSet());
			// Each tuning gets its own deep copy, so trimming targets or setting the LO1 never
			// touches the goal or another tuning.
			ScienceGoal copy = goal.deepCopy();
			for (TargetParameters tp : copy.getTargetParameters()) {
				if (!names.contains(tp.getSourceName())) {
					copy.removeTargetParameters(tp);
				}
			}
			TargetParameters[] kept = copy.getTargetParameters();
			// Every kept target named like the key target is set as key in turn, so with duplicate
			// names the last one wins.
			for (int i = 0; i < kept.length; i++) {
				if (tuning.getKeyTarget() != null && kept[i].getSourceName().equals(tuning.getKeyTarget().getSourceName())) {
					copy.setKeyTargetParameters(i);
				}
			}
			// No LO1 override for a missing or zero frequency or a single continuum goal; the
			// frequency is copied so the tuning's value is not shared.
			if (tuning.getFrequency() != null && !tuning.getFrequency().isZero() && !copy.isSingleContinuum()) {
				copy.getSpectralSetupParameters().setOverrideLO1(Optional.of(tuning.getFrequency().deepCopy()));
			}
			copy.setScienceGoalType(ScienceGoal.ScienceGoalType.TUNINGSPECIFIC);
			result.add(copy);
		}
		return result;
	}
}
