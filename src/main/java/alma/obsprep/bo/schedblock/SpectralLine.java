package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SpectralLineT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Frequency;

/** A spectral line a window is meant to observe: its rest frequency, transition and Splatalogue id. */
public class SpectralLine extends BusinessObject {

	public SpectralLine(SpectralLineT element) { super(element); }

	protected SpectralLineT el() { return (SpectralLineT) getElement(); }

	/**
	 * The element is created first, then initAsNew runs on it.
	 */
	public static SpectralLine createSpectralLine() {
		SpectralLine sl = new SpectralLine(new SpectralLineT());
		sl.initAsNew();
		return sl;
	}

	/**
	 * These write straight to the element and fire no change events.
	 */
	public void setRestFrequency(Frequency value) { el().setRestFrequency(value); }
	public void setTransition(String value) { el().setTransition(value); }
	public void setSplatalogId(String value) { el().setSplatalogId(value); }
}
