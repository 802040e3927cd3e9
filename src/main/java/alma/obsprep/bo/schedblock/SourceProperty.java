/*
 * Wraps a SourcePropertyT binding element as a business object. Every getter and setter goes
 * through el(), which casts the element held by the base class, so reads and writes reach that
 * element directly and the class keeps no fields of its own. createSourceProperty builds one on a
 * fresh element.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SourcePropertyT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Magnitude;

/** A measured property of a field source at one frequency: flux (I, Q, U, V), size, magnitude. */
public class SourceProperty extends BusinessObject {

	public SourceProperty(SourcePropertyT element) { super(element); }

	/**
	 * The cast holds because each construction path passes a SourcePropertyT to the base class.
	 */
	protected SourcePropertyT el() { return (SourcePropertyT) getElement(); }

	public static SourceProperty createSourceProperty() {
		SourceProperty sp = new SourceProperty(new SourcePropertyT());
		sp.initAsNew();
		return sp;
	}

	/**
	 * A missing name reads as an empty string, so callers need no null check.
	 */
	public String getName() { return el().getName() == null ? "" : el().getName(); }
	public Frequency getSourceFrequency() { return el().getSourceFrequency(); }
	public void setSourceFrequency(Frequency value) { el().setSourceFrequency(value); }
	public Flux getSourceFluxI() { return el().getSourceFluxI(); }
	public void setSourceFluxI(Flux value) { el().setSourceFluxI(value); }
	public Flux getSourceFluxQ() { return el().getSourceFluxQ(); }
	public Flux getSourceFluxU() { return el().getSourceFluxU(); }
	public Flux getSourceFluxV() { return el().getSourceFluxV(); }
	public Angle getSourceDiameter() { return el().getSourceDiameter(); }
	/** The magnitude at visible wavelengths, or null when not measured. */
	public Magnitude getVisibleMagnitude() {
		// The element stores a bare Double, and each call wraps it through createMagnitude, so a
		// stored 8.4 comes back as a Magnitude of 8.4.
		return el().getVisibleMagnitude() == null ? null : Magnitude.createMagnitude(el().getVisibleMagnitude());
	}
	public void setVisibleMagnitude(Double value) { el().setVisibleMagnitude(value); }
}
