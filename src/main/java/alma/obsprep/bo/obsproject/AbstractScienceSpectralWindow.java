package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.AbstractScienceSpectralWindowT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public abstract class AbstractScienceSpectralWindow extends BusinessObject {

	protected AbstractScienceSpectralWindow(AbstractScienceSpectralWindowT element) {
		super(element);
	}

	protected AbstractScienceSpectralWindowT el() {
		return (AbstractScienceSpectralWindowT) getElement();
	}
}
