/*
 * Wraps a TemporalConstraintsT element and passes its start and end strings straight through, with
 * no parsing, checks or change events.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.TemporalConstraintsT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

/** A time window (ISO 8601 start and end) within which a scheduling block may be observed. */
public class TemporalConstraints extends BusinessObject {

	public TemporalConstraints(TemporalConstraintsT element) { super(element); }

	protected TemporalConstraintsT el() { return (TemporalConstraintsT) getElement(); }

	public String getStartTime() { return el().getStartTime(); }
	public String getEndTime() { return el().getEndTime(); }
	public void setStartTime(String value) { el().setStartTime(value); }
	public void setEndTime(String value) { el().setEndTime(value); }

	public static TemporalConstraints createTemporalConstraints() {
		// Unlike Target and FieldSource creation, this runs no initAsNew and sets no part id.
		return new TemporalConstraints(new TemporalConstraintsT());
	}
}
