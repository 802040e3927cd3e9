package alma.obsprep.bo.obsproject;

/** Helps with the expert parameters of one science goal. */
public class ScienceGoalExpertParameterHelper {

	private final ScienceGoal scienceGoal;

	/**
	 * Holds the goal as given; nothing here checks it for null.
	 */
	public ScienceGoalExpertParameterHelper(ScienceGoal scienceGoal) {
		this.scienceGoal = scienceGoal;
	}
}
