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

	boolean requestConfirmation(String msg);
}
