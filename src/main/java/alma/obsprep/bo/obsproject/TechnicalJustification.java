package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.TechnicalJustificationT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public class TechnicalJustification extends BusinessObject {

	public TechnicalJustification(TechnicalJustificationT element) {
		super(element);
	}

	protected TechnicalJustificationT el() {
		return (TechnicalJustificationT) getElement();
	}
}
