package alma.obsprep.ot.actions;

import alma.obsprep.bo.obsproject.AbstractScienceGoal;

/**
 * Decisions for generating the scheduling blocks of science goals.
 */
public interface WizardInteractor extends Interactor {

	/** The goals to generate for. */
	AbstractScienceGoal[] getScienceGoals();

	void busy(boolean isbusy);

	/** Whether a goal is linked to the ObsUnitSet generated for it (Phase 2). */
	boolean shouldScienceGoalKnowItGotGenerated();

	/**
	 * False leaves the goal's existing blocks in place.
	 */
	boolean requestConfirmation(String msg);

	/** By default a failed generation ends the action with the failure (scripts see it). */
	@Override
	default void error(Exception ex) {
		// The rethrow leaves the loop over goals, so later goals are not generated.
		throw new IllegalStateException(ex.getMessage(), ex);
	}
}
