package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.NonNull;

/** The times of total power blocks, which map their sources in rasters and follow the 7-m array's time. */
public final class TotalPowerIntegrationTimeCalculator {

	private TotalPowerIntegrationTimeCalculator() {
	}

	/** Makes the integration time of each raster science target a whole number (at least one) of maps. */
	public static void adjustSourceRasterTimes(@NonNull SchedBlock tpSB) {
		for (Target target : tpSB.getAllTargets(ScienceParameters.scienceParametersFilter)) {
			FieldPattern pattern = target.getFieldSource().getFieldPattern();
			// Targets without a rectangle pattern keep their time.
			if (!(pattern instanceof RectanglePattern raster)) {
				continue;
			}
			for (ScienceParameters sp : target.getScienceParametersList()) {
				// One map takes rows times subscan: 10 rows of 30 s give a 300 s map.
				double map = raster.getRowCount() * sp.getSubScanDuration().getContentInUnits(Time.UNIT_S);
				// A zero-length map leaves the time as it is.
				if (map > 0) {
					// With a 300 s map, 700 s rounds to 2 maps (600 s) and 100 s rounds to 0,
					// raised to 1 map (300 s).
					double maps = Math.max(1, Math.round(sp.getIntegrationTime().getContentInUnits(Time.UNIT_S) / map));
					sp.setIntegrationTime(IntTimeSource.createIntTimeSource(maps * map, Time.UNIT_S));
				}
			}
		}
	}

	/**
	 * How often a total power science block executes: the 7-m array's science time (of all its
	 * executions, else of the given 7-m block) times the total power multiplier, shared by the
	 * total power science blocks of the sets, over the block's science time per execution.
	 */
	public static int getTPSBExecutionCount(@NonNull SchedBlock tpSB, @NonNull Time array7mTotalIntegrationTime, @NonNull ScienceGoal goal,
			@NonNull List<ObsUnitSet> allOUS, @NonNull SchedBlock sb7m) {
		double sevenMetre = array7mTotalIntegrationTime.getContentInUnits(Time.UNIT_S);
		// Without a 7-m total, the 7-m block's science time counts once per execution, at least
		// once.
		if (sevenMetre <= 0) {
			sevenMetre = scienceTime(sb7m) * Math.max(1, sb7m.getSchedBlockControl().getExecutionCount());
		}
		double multiplier;
		try {
			multiplier = Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACATP, goal);
		} catch (InvalidObsProgramParametersException e) {
			throw new WizardSBGenerationException("Unable to determine the total power time multiplier: " + e.getMessage());
		}
		List<SchedBlock> sbs = new ArrayList<>();
		SchedBlockWorker.findSBsUnderOUS(sbs, allOUS);
		// At least one, so a set without total power science blocks does not divide by zero.
		long tpBlocks = Math.max(1, sbs.stream().filter(SchedBlock::isTotalPowerScienceSB).count());
		double perExecution = scienceTime(tpSB);
		// A block without science time executes once.
		if (perExecution <= 0) {
			return 1;
		}
		// 3600 s of 7-m time, multiplier 1.7, 2 blocks, 1000 s per execution: 3.06 rounds up to 4.
		// The 1e-9 keeps a quotient a rounding error above a whole number from gaining an
		// execution.
		return Math.max(1, (int) Math.ceil(sevenMetre * multiplier / tpBlocks / perExecution - 1e-9));
	}

	private static double scienceTime(SchedBlock sb) {
		// A set, so a parameters object listed under several targets is counted once.
		Set<ScienceParameters> parameters = new LinkedHashSet<>();
		for (Target t : sb.getAllTargets(ScienceParameters.scienceParametersFilter)) {
			parameters.addAll(Arrays.asList(t.getScienceParametersList()));
		}
		return parameters.stream().mapToDouble(sp -> sp.getIntegrationTime().getContentInUnits(Time.UNIT_S)).sum();
	}
}
