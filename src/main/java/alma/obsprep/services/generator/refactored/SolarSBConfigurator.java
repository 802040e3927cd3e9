package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.etc.SolarExecutionTimeCalculator;
import alma.valuetypes.IntTimeSource;

import lombok.NonNull;

/**
 * Adapts a block of a solar goal to its solar execution times: interferometric blocks and total
 * power blocks with regional mapping have their own configurators; a full disc total power block
 * gets the execution count and integration time of the result.
 */
public class SolarSBConfigurator {

	private final SchedBlock sb;
	private final SolarExecutionTimeCalculator.SolarExecutionTimeResult result;

	public SolarSBConfigurator(@NonNull SchedBlock sb, @NonNull SolarExecutionTimeCalculator.SolarExecutionTimeResult result) {
		this.sb = sb;
		this.result = result;
	}

	public void configureSBForSolar() {
		// Interferometric blocks go to their own configurator; total power blocks that are not
		// science blocks are left unchanged.
		if (!sb.isTP()) {
			new InterferometericSolarSBConfigurator(sb, result).configureSB();
		} else if (sb.isTotalPowerScienceSB()) {
			if (sb.getSbGenerationContext().getGoal().getIsTPSolarRegionalMappingEnabled()) {
				new TPSchedBlockRegionalMappingSolarObservingConfigurator(sb, result).configureSB();
			} else {
				// Every science parameter of every science target gets the same per-execution
				// integration time, and the block then executes the count of the result.
				for (Target target : sb.getAllTargets(ScienceParameters.scienceParametersFilter)) {
					for (ScienceParameters sp : target.getScienceParametersList()) {
						sp.setIntegrationTime(IntTimeSource.of(result.t_int_EB));
					}
				}
				sb.getSchedBlockControl().setExecutionCount(result.n_EB_int);
			}
		}
	}
}
