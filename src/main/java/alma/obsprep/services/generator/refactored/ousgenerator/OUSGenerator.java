package alma.obsprep.services.generator.refactored.ousgenerator;

import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;

import lombok.NonNull;

/**
 * Makes the ObsUnitSets of a science goal's generated structure: a group set per source cluster,
 * holding a member set per array, which holds the scheduling blocks.
 */
public class OUSGenerator {

	private final ScienceGoal scienceGoal;

	/**
	 * Every set made takes its name and array from this goal.
	 */
	public OUSGenerator(@NonNull ScienceGoal scienceGoal) {
		this.scienceGoal = scienceGoal;
	}

	/** A new, ready group set named after the goal. */
	public ObsUnitSet getGroupOUS() {
		ObsUnitSet ous = ObsUnitSet.createObsUnitSet();
		// Each call makes a new set, so callers may add to it freely.
		ous.setName("Group OUS (" + scienceGoal.getNameOrDefault() + ")");
		ous.setStatus(ObsUnitSet.STATUS_READY);
		// The group set requests the goal's principal array.
		ous.getObsUnitControl().setArrayRequested(scienceGoal.getPrincipalArray().getType());
		return ous;
	}

	/** A new, ready member set whose data the pipeline processes. */
	public ObsUnitSet getMemberOUS() {
		ObsUnitSet ous = ObsUnitSet.createObsUnitSet();
		ous.setName("Member OUS");
		ous.setStatus(ObsUnitSet.STATUS_READY);
		// Unlike the group set, the member set is marked for the science pipeline and requests no
		// array.
		ous.setRunSciencePipeline(true);
		return ous;
	}
}
