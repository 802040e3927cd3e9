package alma.obsprep.services.generator.refactored.dgcpostprocessor;

import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.valuetypes.Time;

import java.util.List;

import lombok.NonNull;

/**
 * Sets the timing of the calibrators of a block with differential gain calibration: the check
 * sources and the reference and science calibrators.
 */
public abstract class B2BParameterConfigurator {

	protected final SchedBlock sb;

	protected B2BParameterConfigurator(@NonNull SchedBlock schedBlockToConfigure) {
		this.sb = schedBlockToConfigure;
	}

	/** Configures all differential gain calibration targets of the block. */
	public void configureDGCTargets() {
		// Reference, science, then check source calibrators.
		configureDGCRefCalibrators();
		configureDGCScienceCalibrators();
		configureCheckSourceCalibrators();
	}

	public abstract void configureCheckSourceCalibrators();

	public abstract void configureDGCRefCalibrators();

	public abstract void configureDGCScienceCalibrators();

	/** Repeats a check source every four phase calibrations (of the block's first phase calibrator). */
	protected void setCheckSourceCycleTime4xPhaseCalRepeatInterval(@NonNull CheckSourceCalParameters parameters) {
		List<Target> phaseCals = sb.getAllTargets(PhaseCalParameters.phaseCalParametersFilter);
		// Without a phase calibrator the check source cycle time is left as it was.
		if (phaseCals.isEmpty()) {
			return;
		}
		// The first parameters of the first phase calibrator set the pace: a 300 s phase cycle
		// gives a 1200 s check source cycle.
		Time phaseCycle = phaseCals.get(0).getPhaseCalParametersList()[0].getCycleTime();
		parameters.setCycleTime(phaseCycle.multiply(4.0));
	}

	/** The aligned subscan duration of a target for a duration. */
	protected static Time alignedSubscan(@NonNull Time duration, @NonNull Target target) {
		return SchedBlockWorker.getAlignedSubscanDuration(duration, target);
	}
}
