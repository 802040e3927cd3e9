/*
 * Places one target in an observing group's order, storing its index and a reference to the target
 * as the target's entity part id.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.OrderedTargetT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

/** A target at its place in the observing order of an observing group. */
public class OrderedTarget extends BusinessObject {

	/**
	 * The target last passed to setTarget, kept beside its stored id and handed to
	 * SchedBlockParts.resolve together with it.
	 */
	private Target targetGiven;

	public OrderedTarget(OrderedTargetT element) { super(element); }

	protected OrderedTargetT el() { return (OrderedTargetT) getElement(); }

	public static OrderedTarget createOrderedTarget() {
		OrderedTarget ot = new OrderedTarget(new OrderedTargetT());
		ot.initAsNew();
		return ot;
	}

	public int getIndex() { return el().getIndex(); }
	public void setIndex(int value) { el().setIndex(value); }

	public Target getTarget() {
		// Passes the stored id, the remembered target and the lookup functions for the block's
		// targets and their part ids to SchedBlockParts.resolve.
		return SchedBlockParts.resolve(this, el().getTargetRef(), targetGiven, SchedBlock::getTarget, Target::getEntityPartId);
	}

	public void setTarget(Target value) {
		// The old target is read before the reference changes, so the property change event
		// reports the previous value.
		Target old = getTarget();
		targetGiven = value;
		el().setTargetRef(value == null ? null : value.getEntityPartId());
		firePropertyChange("target", old, value);
	}

	@Override
	public String getNameOrDefault() {
		Target t = getTarget();
		return t == null ? "OrderedTarget" : t.getNameOrDefault();
	}
}
