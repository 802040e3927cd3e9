/*
 * Adds errors to a science goal that has no sources, more sources than the policy's per-goal
 * limit, or a desired sensitivity of zero or less.
 */
package alma.obsprep.ot.valdef.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/**
 * Checks a {@link ScienceGoal} itself: its sources and its desired sensitivity. The spectral
 * setup has a validator of its own.
 */
public class ScienceGoalValidator extends AbstractValidator {

	public ScienceGoalValidator() {
		setValidatorThreadSafe(true);
	}

	@Override
	protected void localValidate(BusinessObject bo, ProblemListModel plm) {
		ScienceGoal sg = (ScienceGoal) bo;
		int sources = sg.getTargetParametersCount();
		int max = AlmaPolicies.getInstance().getMaxSourcesPerGoal();
		// The two source cases exclude each other: with a limit of 10, eleven sources give the
		// "too many" error, and none give the "no sources" error.
		if (sources == 0) {
			plm.add(DefaultProblem.createError("No sources are defined",
					"Select the Field Setup of the Science Goal and add a source", sg));
		} else if (sources > max) {
			plm.add(DefaultProblem.createError("Too many sources (" + sources + "); at most " + max + " are allowed per Science Goal",
					"Distribute your sources over several Science Goals", sg));
		}
		// This runs whatever the source count, so one goal can get two errors; a sensitivity of
		// 0.0 counts as not set.
		if (sg.getPerformanceParameters().getDesiredSensitivity().getContent() <= 0.0) {
			plm.add(DefaultProblem.createError("The desired sensitivity is not set",
					"Select the Control and Performance of the Science Goal and enter the desired sensitivity", sg));
		}
	}
}
