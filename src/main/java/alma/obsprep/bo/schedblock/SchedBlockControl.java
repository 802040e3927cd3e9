package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SchedBlockControlT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Time;

/** How a scheduling block is executed: how often, for how long at most, with quick look or not. */
public class SchedBlockControl extends BusinessObject {

	public SchedBlockControl(SchedBlockControlT element) { super(element); }

	protected SchedBlockControlT el() { return (SchedBlockControlT) getElement(); }

	public static SchedBlockControl createSchedBlockControl() {
		SchedBlockControl c = new SchedBlockControl(new SchedBlockControlT());
		c.initAsNew();
		return c;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// A new block runs once, with quick look on. The setter is used so the execution count
		// change is fired.
		setExecutionCount(1);
		setRunQuicklook(true);
	}

	public int getExecutionCount() { return el().getExecutionCount(); }
	/**
	 * The old value is read before the write so the change event carries it.
	 */
	public void setExecutionCount(int value) { int old = getExecutionCount(); el().setExecutionCount(value); firePropertyChange("executionCount", old, value); }
	public boolean getIndefiniteRepeat() { return el().isIndefiniteRepeat(); }
	public void setIndefiniteRepeat(boolean value) { el().setIndefiniteRepeat(value); }
	/**
	 * An unset value reads as false, never null.
	 */
	public Boolean getRunQuicklook() { return Boolean.TRUE.equals(el().getRunQuicklook()); }
	public void setRunQuicklook(Boolean value) { el().setRunQuicklook(value); }
	/** The longest one execution may take. */
	public Time getSBMaximumTime() { return el().getSBMaximumTime(); }
	public void setSBMaximumTime(Time value) { el().setSBMaximumTime(value); }

	/** The longest all executions may take: the maximum time of one execution times the execution count. */
	public Time calcMaxTime() {
		// For example, a maximum time of 1800 s and an execution count of 3 give 5400 s before
		// conversion to a friendlier unit; a count of 0 gives zero.
		return Time.createTime(getSBMaximumTime().getContentInUnits(Time.UNIT_S) * getExecutionCount(), Time.UNIT_S).convertToFriendlyUnit();
	}

	/** The expected time of all executions; each execution is expected to use its maximum time. */
	public Time calcEstimatedTime() {
		// The estimate is always the same as the maximum time.
		return calcMaxTime();
	}
}
