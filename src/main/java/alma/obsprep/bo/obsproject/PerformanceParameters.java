package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.PerformanceParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public class PerformanceParameters extends BusinessObject {

	public PerformanceParameters(PerformanceParametersT element) {
		super(element);
	}

	protected PerformanceParametersT el() {
		return (PerformanceParametersT) getElement();
	}
}
