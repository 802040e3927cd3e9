package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.SinglePointT;

public class SinglePoint extends Field {

	public SinglePoint(SinglePointT element) {
		super(element);
	}

	@Override
	protected SinglePointT el() {
		return (SinglePointT) getElement();
	}
}
