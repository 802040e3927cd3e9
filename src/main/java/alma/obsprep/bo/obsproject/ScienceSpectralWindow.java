package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ScienceSpectralWindowT;

public class ScienceSpectralWindow extends AbstractScienceSpectralWindow {

	public ScienceSpectralWindow(ScienceSpectralWindowT element) {
		super(element);
	}

	@Override
	protected ScienceSpectralWindowT el() {
		return (ScienceSpectralWindowT) getElement();
	}
}
