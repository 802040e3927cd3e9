package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.FieldT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.annotations.FieldPatternI;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.valuetypes.SkyCoordinates;

/** A field of a target: a single pointing or an area; its centre is absolute or an offset from the source. */
public abstract class Field extends BusinessObject implements FieldPatternI {

	protected Field(FieldT element) {
		super(element);
	}

	protected FieldT el() {
		return (FieldT) getElement();
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// A new field starts at a zero offset from the source, the same default getCentre makes.
		el().setCentre(SkyCoordinates.createOffsetCoordinates());
	}

	public abstract FieldPattern.FieldPatternType getFieldPatternType();

	/** The centre, made (a zero offset) on first use. */
	public SkyCoordinates getCentre() {
		// Fields read without a centre get one here, so reading changes the element, and no
		// property change is fired.
		if (el().getCentre() == null) {
			el().setCentre(SkyCoordinates.createOffsetCoordinates());
		}
		return el().getCentre();
	}

	/**
	 * Null is stored as given; the next getCentre then replaces it with a zero offset.
	 */
	public void setCentre(SkyCoordinates value) { SkyCoordinates old = el().getCentre(); el().setCentre(value); firePropertyChange("centre", old, value); }
}
