package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ExpectedSpectralLineT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public class ExpectedSpectralLine extends BusinessObject {

	public ExpectedSpectralLine(ExpectedSpectralLineT element) {
		super(element);
	}

	protected ExpectedSpectralLineT el() {
		return (ExpectedSpectralLineT) getElement();
	}
}
