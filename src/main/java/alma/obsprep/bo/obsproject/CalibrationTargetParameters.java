package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.CalibrationTargetParametersT;
import alma.obsprep.bo.obsproject.data.AbstractTargetParametersData;

public class CalibrationTargetParameters extends AbstractTargetParametersData {

	public CalibrationTargetParameters(CalibrationTargetParametersT element) {
		super(element);
	}

	@Override
	protected CalibrationTargetParametersT el() {
		return (CalibrationTargetParametersT) getElement();
	}
}
