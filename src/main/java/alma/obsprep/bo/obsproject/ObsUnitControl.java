/*
 * Wraps an ObsUnitControlT binding element and reads and writes its values through el(). The
 * setters write straight to the element and fire no property change event, so listeners are not
 * told of these edits.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ObsUnitControlT;
import alma.valuetypes.Angle;
import alma.valuetypes.Time;

/** The execution control of an obs unit: estimated time and execution count. */
public class ObsUnitControl extends ControlBlock {

	public ObsUnitControl(ObsUnitControlT element) {
		super(element);
	}

	/**
	 * Narrows the return type so the ObsUnitControlT accessors can be reached; the cast holds
	 * because the constructor only accepts that element type.
	 */
	@Override
	protected ObsUnitControlT el() {
		return (ObsUnitControlT) getElement();
	}

	/**
	 * The path for a new control: it wraps a fresh element and runs initAsNew, whereas the
	 * constructor alone only wraps an existing element.
	 */
	public static ObsUnitControl createObsUnitControl() {
		ObsUnitControl c = new ObsUnitControl(new ObsUnitControlT());
		c.initAsNew();
		return c;
	}

	public Time getEstimatedExecutionTime() { return el().getEstimatedExecutionTime(); }
	public void setEstimatedExecutionTime(Time value) { el().setEstimatedExecutionTime(value); }
	public int getAggregatedExecutionCount() { return el().getAggregatedExecutionCount(); }
	public void setAggregatedExecutionCount(int value) { el().setAggregatedExecutionCount(value); }
	public int getUserPriority() { return el().getUserPriority(); }
	public void setUserPriority(int value) { el().setUserPriority(value); }
	public int getTacPriority() { return el().getTacPriority(); }
	public void setTacPriority(int value) { el().setTacPriority(value); }
	public double getBandpassAccuracy() { return el().getBandpassAccuracy(); }
	public void setBandpassAccuracy(double value) { el().setBandpassAccuracy(value); }
	public double getPolarizationAccuracy() { return el().getPolarizationAccuracy(); }
	public void setPolarizationAccuracy(double value) { el().setPolarizationAccuracy(value); }
	/**
	 * A null script is read as an empty string, so callers need no null check, but the setter
	 * still stores whatever it is given, null included.
	 */
	public String getControlScript() { return el().getControlScript() == null ? "" : el().getControlScript(); }
	public void setControlScript(String value) { el().setControlScript(value); }
	public Angle getPointingAccuracy() { return el().getPointingAccuracy(); }
}
