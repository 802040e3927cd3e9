/*
 * Wraps an XML-bound ObservingGroupT element as a business object whose getters and setters read
 * and write that element directly. The ordered targets are child business objects built over the
 * element's own list. getAllOrderedTargets walks them in list order, resolves each to its Target,
 * drops any that resolve to null and then applies the optional filter.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ObservingGroupT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** A group of targets observed together, in order, with its main target. */
public class ObservingGroup extends BusinessObject {

	public ObservingGroup(ObservingGroupT element) { super(element); }

	protected ObservingGroupT el() { return (ObservingGroupT) getElement(); }

	/**
	 * Only this factory runs initAsNew on the new element; the public constructor just wraps an
	 * element that already exists.
	 */
	public static ObservingGroup createObservingGroup() {
		ObservingGroup og = new ObservingGroup(new ObservingGroupT());
		og.initAsNew();
		return og;
	}

	public String getName() { return el().getName() == null ? "" : el().getName(); }
	/**
	 * The old value is read through getName, so the change event reports a missing name as the
	 * empty string rather than null.
	 */
	public void setName(String value) { String old = getName(); el().setName(value); firePropertyChange("name", old, value); }
	public int getIndex() { return el().getIndex(); }
	public void setIndex(int value) { el().setIndex(value); }

	@Override
	public String getNameOrDefault() { return getName().isEmpty() ? "ObservingGroup" : getName(); }

	public OrderedTarget[] getOrderedTarget() { return children(el().getOrderedTarget(), OrderedTarget.class); }
	public OrderedTarget getOrderedTarget(int i) { return child(el().getOrderedTarget().get(i)); }
	public int getOrderedTargetCount() { return el().getOrderedTarget().size(); }
	public void addOrderedTarget(OrderedTarget value) { addChild(el().getOrderedTarget(), value); }

	/** The targets of the group in observing order, those the filter accepts (all without filter). */
	public List<Target> getAllOrderedTargets(Optional<Predicate<Target>> filter) {
		// Unresolved ordered targets are removed before the caller's filter runs, so the filter
		// never sees null; an empty Optional accepts every remaining target.
		return Arrays.stream(getOrderedTarget()).map(OrderedTarget::getTarget).filter(Objects::nonNull)
				.filter(filter.orElse(t -> true)).collect(Collectors.toList());
	}

	public void setMainTarget(Target value) {
		// Only the target's entity part id is stored as the reference, and null clears it; unlike
		// setName, no change event is fired.
		el().setMainTargetRef(value == null ? null : value.getEntityPartId());
	}
}
