package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.TechnicalJustificationT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

/** A technical justification of a science goal: a text about one subject (its key). */
public class TechnicalJustification extends BusinessObject {

	public TechnicalJustification(TechnicalJustificationT element) {
		super(element);
	}

	protected TechnicalJustificationT el() {
		return (TechnicalJustificationT) getElement();
	}

	/**
	 * Wraps a fresh element and then runs initAsNew, so defaults are written into the element this
	 * object holds.
	 */
	public static TechnicalJustification createTechnicalJustification() {
		TechnicalJustification tj = new TechnicalJustification(new TechnicalJustificationT());
		tj.initAsNew();
		return tj;
	}

	/**
	 * Returned as stored. Unlike the name getters, a missing key is not mapped to "".
	 */
	public String getJustificationKey() { return el().getJustificationKey(); }
	public void setJustificationKey(String value) { el().setJustificationKey(value); }
	/** The text, or null when none was written. */
	public String gettrueJustificationText() { return el().getJustificationText(); }
	/**
	 * Passing null makes gettrueJustificationText return null again.
	 */
	public void setJustificationText(String value) { el().setJustificationText(value); }
}
