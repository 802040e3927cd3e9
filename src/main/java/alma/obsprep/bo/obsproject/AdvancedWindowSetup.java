package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.AdvancedWindowSetupT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

/** The advanced options of a spectral window: image sideband, spectral averaging, 4-bit sensitivity. */
public class AdvancedWindowSetup extends BusinessObject {

	public AdvancedWindowSetup(AdvancedWindowSetupT element) {
		super(element);
	}

	protected AdvancedWindowSetupT el() {
		return (AdvancedWindowSetupT) getElement();
	}

	/** Whether the image sideband of the window is stored too (90-degree Walsh switching). */
	public boolean getUseImage() { return el().isUseImage(); }
	/**
	 * The old value is read before the store, so the event carries the previous value.
	 */
	public void setUseImage(boolean value) { boolean old = getUseImage(); el().setUseImage(value); firePropertyChange("useImage", old, value); }
	public int getSmoothingFactor() { return el().getSmoothingFactor(); }
	public void setSmoothingFactor(int value) { int old = getSmoothingFactor(); el().setSmoothingFactor(value); firePropertyChange("smoothingFactor", old, value); }
	public String getSmoothingFunction() { return el().getSmoothingFunction(); }
	/**
	 * Fires no property change event, unlike setUseImage and setSmoothingFactor.
	 */
	public void setAddedSensitivity(boolean value) { el().setAddedSensitivity(value); }
}
