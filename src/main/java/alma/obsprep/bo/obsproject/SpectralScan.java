package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.SpectralScanT;

public class SpectralScan extends AbstractScienceSpectralWindow {

	public SpectralScan(SpectralScanT element) {
		super(element);
	}

	@Override
	protected SpectralScanT el() {
		return (SpectralScanT) getElement();
	}
}
