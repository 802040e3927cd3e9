package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.AbstractTargetParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public abstract class AbstractTargetParametersData extends BusinessObject {

	protected AbstractTargetParametersData(AbstractTargetParametersT element) {
		super(element);
	}

	protected AbstractTargetParametersT el() {
		return (AbstractTargetParametersT) getElement();
	}
}
