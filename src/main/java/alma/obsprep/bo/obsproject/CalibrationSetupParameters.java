package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.CalibrationSetupParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public class CalibrationSetupParameters extends BusinessObject {

	public CalibrationSetupParameters(CalibrationSetupParametersT element) {
		super(element);
	}

	protected CalibrationSetupParametersT el() {
		return (CalibrationSetupParametersT) getElement();
	}
}
