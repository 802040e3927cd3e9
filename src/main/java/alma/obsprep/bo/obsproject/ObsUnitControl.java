package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ObsUnitControlT;
import alma.valuetypes.Time;

/** The execution control of an obs unit: estimated time and execution count. */
public class ObsUnitControl extends ControlBlock {

	public ObsUnitControl(ObsUnitControlT element) {
		super(element);
	}

	@Override
	protected ObsUnitControlT el() {
		return (ObsUnitControlT) getElement();
	}

	public static ObsUnitControl createObsUnitControl() {
		ObsUnitControl c = new ObsUnitControl(new ObsUnitControlT());
		c.initAsNew();
		return c;
	}

	public Time getEstimatedExecutionTime() { return el().getEstimatedExecutionTime(); }
	public void setEstimatedExecutionTime(Time value) { el().setEstimatedExecutionTime(value); }
	public int getAggregatedExecutionCount() { return el().getAggregatedExecutionCount(); }
	public void setAggregatedExecutionCount(int value) { el().setAggregatedExecutionCount(value); }
}
