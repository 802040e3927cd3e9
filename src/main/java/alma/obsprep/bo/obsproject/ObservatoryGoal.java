/*
 * Wraps an ObservatoryGoalT element and gives its target parameters as child business objects
 * through the inherited child helpers.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ObservatoryGoalT;

/** A goal of the observatory (such as a calibrator survey) with its targets. */
public class ObservatoryGoal extends AbstractScienceGoal {

	public ObservatoryGoal(ObservatoryGoalT element) {
		super(element);
	}

	@Override
	protected ObservatoryGoalT el() {
		return (ObservatoryGoalT) getElement();
	}

	/**
	 * The indexed accessor fails for an index outside the element's list instead of returning
	 * null.
	 */
	public ObservatoryGoalTargetParameters[] getObservatoryGoalTargetParameters() { return children(el().getObservatoryGoalTargetParameters(), ObservatoryGoalTargetParameters.class); }
	public ObservatoryGoalTargetParameters getObservatoryGoalTargetParameters(int index) { return child(el().getObservatoryGoalTargetParameters().get(index)); }
}
