package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.RectangleT;

public class Rectangle extends Field {

	public Rectangle(RectangleT element) {
		super(element);
	}

	@Override
	protected RectangleT el() {
		return (RectangleT) getElement();
	}
}
