/*
 * A reference position of a field source over a ReferenceT element, with its integration time,
 * cycle time and subscan duration. Getters and setters read and write the element directly, and a
 * new reference starts at an offset position.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ReferenceT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

/** A reference (off-source) position of a field source with its timing. */
public class Reference extends BusinessObject {

	public Reference(ReferenceT element) { super(element); }

	protected ReferenceT el() { return (ReferenceT) getElement(); }

	/** A new reference, an offset position. */
	public static Reference createReference() {
		// Only this factory runs initAsNew, which sets the offset coordinates; a reference made
		// through the constructor keeps whatever coordinates its element holds.
		Reference r = new Reference(new ReferenceT());
		r.initAsNew();
		return r;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Set after super.initAsNew, so the reference coordinates are never unset on a new
		// reference.
		el().setReferenceCoordinates(SkyCoordinates.createOffsetCoordinates());
	}

	public SkyCoordinates getReferenceCoordinates() { return el().getReferenceCoordinates(); }
	public void setReferenceCoordinates(SkyCoordinates value) { el().setReferenceCoordinates(value); }
	public Time getIntegrationTime() { return el().getIntegrationTime(); }
	public void setIntegrationTime(Time value) { el().setIntegrationTime(value); }
	public Time getCycleTime() { return el().getCycleTime(); }
	public void setCycleTime(Time value) { el().setCycleTime(value); }
	public Time getSubScanDuration() { return el().getSubScanDuration(); }
	public void setSubScanDuration(Time value) { el().setSubScanDuration(value); }

	/** The centre of the reference field: its coordinates. */
	public SkyCoordinates getFieldCenterCoordinates() { return getReferenceCoordinates(); }
}
