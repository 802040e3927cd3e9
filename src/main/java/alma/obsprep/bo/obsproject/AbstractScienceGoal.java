package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.AbstractScienceGoalT;
import alma.obsprep.bo.obsproject.data.AbstractScienceGoalData;

/** A goal of a project: a science goal or an observatory goal. */
public abstract class AbstractScienceGoal extends AbstractScienceGoalData {

	protected AbstractScienceGoal(AbstractScienceGoalT element) {
		super(element);
	}

	@Override
	public String getNameOrDefault() {
		// An unnamed goal shows the simple name of its concrete class instead.
		return getName().isEmpty() ? getClass().getSimpleName() : getName();
	}
}
