package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.SpectralSetupParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public class SpectralSetupParameters extends BusinessObject {

	public SpectralSetupParameters(SpectralSetupParametersT element) {
		super(element);
	}

	protected SpectralSetupParametersT el() {
		return (SpectralSetupParametersT) getElement();
	}
}
