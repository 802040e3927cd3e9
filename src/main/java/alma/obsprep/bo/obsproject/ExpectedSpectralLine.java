package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ExpectedSpectralLineT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Frequency;

/** A spectral line (from the line catalogue) expected in a spectral window. */
public class ExpectedSpectralLine extends BusinessObject {

	public ExpectedSpectralLine(ExpectedSpectralLineT element) {
		super(element);
	}

	/**
	 * The cast holds while the element is the ExpectedSpectralLineT given to the constructor.
	 */
	protected ExpectedSpectralLineT el() {
		return (ExpectedSpectralLineT) getElement();
	}

	public Frequency getRestFrequency() { return el().getRestFrequency(); }
	/** The id of the line in the line catalogue. */
	public String getSpatalogId() { return el().getSpatalogId(); }
	public String getTransition() { return el().getTransition(); }
}
