package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ExpectedPropertiesT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public class ExpectedProperties extends BusinessObject {

	public ExpectedProperties(ExpectedPropertiesT element) {
		super(element);
	}

	protected ExpectedPropertiesT el() {
		return (ExpectedPropertiesT) getElement();
	}
}
