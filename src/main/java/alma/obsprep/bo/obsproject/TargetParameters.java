package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.TargetParametersT;
import alma.obsprep.bo.obsproject.data.AbstractTargetParametersData;

public class TargetParameters extends AbstractTargetParametersData {

	public TargetParameters(TargetParametersT element) {
		super(element);
	}

	@Override
	protected TargetParametersT el() {
		return (TargetParametersT) getElement();
	}
}
