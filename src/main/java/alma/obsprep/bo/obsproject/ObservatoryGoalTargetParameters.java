package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ObservatoryGoalTargetParametersT;
import alma.obsprep.bo.obsproject.data.AbstractTargetParametersData;

public class ObservatoryGoalTargetParameters extends AbstractTargetParametersData {

	public ObservatoryGoalTargetParameters(ObservatoryGoalTargetParametersT element) {
		super(element);
	}

	@Override
	protected ObservatoryGoalTargetParametersT el() {
		return (ObservatoryGoalTargetParametersT) getElement();
	}
}
