package alma.obsprep.services.generator.refactored;

import alma.entity.xmlbinding.obsproject.types.ControlBlockTArrayRequestedType;
import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.NonNull;

/**
 * Adjusts the science times of generated blocks to execution times the goal or the policies ask
 * for: a total time the user gave, a minimum per execution, or monitoring visits.
 */
public class SchedblockExecutionTimeAdjuster {

	private final Log.Logger logger;

	public SchedblockExecutionTimeAdjuster(@NonNull Log.Logger logger) {
		this.logger = logger;
	}

	/**
	 * Scales the science times of the blocks in a set (not the total power amplitude calibration
	 * ones) so that all their executions take the desired time, then splits them into executions anew.
	 */
	public void enforceProjectExecutionTime(@NonNull Time desired, @NonNull ObsUnitSet ous, @NonNull ScienceGoal goal) {
		List<SchedBlock> sbs = blocks(ous);
		double current = sbs.stream().mapToDouble(sb -> ObservingTimeCalculator.getExecutionTimeForSB(sb, goal).getContentInUnits(Time.UNIT_S)).sum();
		// Zero total time cannot be scaled, and this check also avoids dividing by zero.
		if (current <= 0) {
			logger.warning("The blocks of " + ous.getName() + " have no time to scale to " + desired);
			return;
		}
		// For example, a desired 3600 s against a current 1800 s gives a factor of 2.
		double factor = desired.getContentInUnits(Time.UNIT_S) / current;
		for (SchedBlock sb : sbs) {
			// The times are per execution, so multiplying by the count restores totals before
			// resplit divides anew. For example, factor 2 with 3 executions multiplies the times
			// by 6.
			scale(sb, factor * Math.max(1, sb.getSchedBlockControl().getExecutionCount()));
			resplit(sb, goal);
		}
	}

	/** Raises the science times of blocks whose executions are shorter than the minimum. */
	public void enforceMinSBExecutionTime(@NonNull Time minimum, @NonNull List<SchedBlock> sbs, @NonNull ScienceGoal goal) {
		for (SchedBlock sb : sbs) {
			int executions = Math.max(1, sb.getSchedBlockControl().getExecutionCount());
			double perExecution = ObservingTimeCalculator.getExecutionTimeForSB(sb, goal).getContentInUnits(Time.UNIT_S) / executions;
			double wanted = minimum.getContentInUnits(Time.UNIT_S);
			// Blocks with no time are skipped. Times are only ever raised, and the execution count
			// is unchanged.
			if (perExecution > 0 && perExecution < wanted) {
				scale(sb, wanted / perExecution);
				logger.fine(sb.getName() + " raised to the minimum execution time of " + minimum);
			}
		}
	}

	/**
	 * Monitoring: the science time of all executions of each block is spread over the visits, each
	 * visit being one execution of at least the minimum execution time.
	 */
	public void enforceSBExecutionTimesForContinuousMonitoring(int monitoringCount, @NonNull ObsUnitSet ous, @NonNull ScienceGoal goal) {
		List<SchedBlock> sbs = blocks(ous);
		int visits = Math.max(1, monitoringCount);
		for (SchedBlock sb : sbs) {
			// Each visit gets an equal share of the total. For example, 4 executions over 2 visits
			// multiplies the per-execution times by 2.
			scale(sb, (double) Math.max(1, sb.getSchedBlockControl().getExecutionCount()) / visits);
			sb.getSchedBlockControl().setExecutionCount(1);
		}
		// The minimum is applied after every block has been reduced to one execution.
		enforceMinSBExecutionTime(AlmaPolicies.getInstance().getMinTimeOnSourcePerSB(), sbs, goal);
	}

	private static List<SchedBlock> blocks(ObsUnitSet ous) {
		List<SchedBlock> sbs = new ArrayList<>();
		SchedBlockWorker.findSBsUnderOUS(sbs, ous);
		// Total power amplitude calibration blocks are never scaled.
		sbs.removeIf(SchedBlock::isTotalPowerAmpcalSB);
		return sbs;
	}

	private static void scale(SchedBlock sb, double factor) {
		Set<ScienceParameters> parameters = new LinkedHashSet<>();
		for (Target t : sb.getAllTargets(ScienceParameters.scienceParametersFilter)) {
			parameters.addAll(Arrays.asList(t.getScienceParametersList()));
		}
		parameters.forEach(sp -> sp.setIntegrationTime(sp.getIntegrationTime().multiply(factor)));
	}

	private static void resplit(SchedBlock sb, ScienceGoal goal) {
		// The requested array must name TWELVE_M, SEVEN_M or TP_ARRAY, or valueOf throws
		// IllegalArgumentException.
		RequestedArray array = RequestedArray.valueOf(ControlBlockTArrayRequestedType.valueOf(sb.getObsUnitControl().getArrayRequested()));
		try {
			// The block must have a generation context.
			SchedBlockWorker.setupSchedBlockControl(SchedBlockExpert.getInstance(goal), sb.getSchedBlockControl(), array,
					sb.getSbGenerationContext().getSchemaToUseForSBGeneration());
		} catch (InvalidFrequencyException | SourceNeverVisibleException | UnableToFindSolutionException e) {
			throw new WizardSBGenerationException("Unable to split " + sb.getName() + " into executions: " + e.getMessage());
		}
	}
}
