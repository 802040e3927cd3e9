package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.FieldT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public abstract class Field extends BusinessObject {

	protected Field(FieldT element) {
		super(element);
	}

	protected FieldT el() {
		return (FieldT) getElement();
	}
}
