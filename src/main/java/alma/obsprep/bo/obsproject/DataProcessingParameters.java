package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.DataProcessingParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public class DataProcessingParameters extends BusinessObject {

	public DataProcessingParameters(DataProcessingParametersT element) {
		super(element);
	}

	protected DataProcessingParametersT el() {
		return (DataProcessingParametersT) getElement();
	}
}
