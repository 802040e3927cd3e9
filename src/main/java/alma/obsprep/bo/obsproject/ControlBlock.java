package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ControlBlockT;
import alma.entity.xmlbinding.obsproject.types.ControlBlockTArrayRequestedType;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Time;

import java.util.stream.Stream;

/** Control values of an obs unit: the requested array and the maximum time. */
public class ControlBlock extends BusinessObject {

	public ControlBlock(ControlBlockT element) {
		super(element);
	}

	protected ControlBlockT el() {
		return (ControlBlockT) getElement();
	}

	/** The names of the arrays an obs unit may request. */
	public static String[] getKnownArrayRequestedList() {
		// The names of the schema enum constants, TWELVE_M among them, in a new array on each
		// call.
		return Stream.of(ControlBlockTArrayRequestedType.values()).map(Enum::name).toArray(String[]::new);
	}

	/**
	 * An unset array reads as TWELVE_M, the 12-m array.
	 */
	public String getArrayRequested() { return el().getArrayRequested() == null ? ControlBlockTArrayRequestedType.TWELVE_M.name() : el().getArrayRequested(); }
	/**
	 * The event's old value is the raw stored one, null when unset, not the TWELVE_M default.
	 */
	public void setArrayRequested(String value) { String old = el().getArrayRequested(); el().setArrayRequested(value); firePropertyChange("arrayRequested", old, value); }
	public Time getMaximumTime() { return el().getMaximumTime(); }
	public void setMaximumTime(Time value) { el().setMaximumTime(value); }
}
