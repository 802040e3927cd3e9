package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.ScienceGoal;

import java.util.Collection;

/** Builds the ObsUnitSets and scheduling blocks of (clustered) science goals and post-processes the blocks. */
public interface OUSStructureBuilderInterface {

	/**
	 * @param processor post-processes each visit's blocks
	 * @param children the clustered goals
	 * @param visitCount how many visits the goal asks for
	 * @param useCallibrationSoftware whether the pipeline calibrates the data
	 * @param avoidSelfCalibration whether the data are not to be self-calibrated
	 */
	void createOUSStructure(SchedBlockPostProcessor processor, Collection<ScienceGoal> children, Integer visitCount,
			Boolean useCallibrationSoftware, Boolean avoidSelfCalibration);
}
