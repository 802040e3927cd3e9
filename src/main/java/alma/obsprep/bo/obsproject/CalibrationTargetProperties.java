package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.CalibrationTargetPropertiesT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public class CalibrationTargetProperties extends BusinessObject {

	public CalibrationTargetProperties(CalibrationTargetPropertiesT element) {
		super(element);
	}

	protected CalibrationTargetPropertiesT el() {
		return (CalibrationTargetPropertiesT) getElement();
	}
}
