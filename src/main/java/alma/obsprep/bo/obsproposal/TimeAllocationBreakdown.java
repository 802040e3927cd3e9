package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.ExecutiveFractionT;
import alma.entity.xmlbinding.obsproposal.TimeAllocationBreakdownT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

/** How the observing time is shared among the executives. */
public class TimeAllocationBreakdown extends BusinessObject {

	public TimeAllocationBreakdown(TimeAllocationBreakdownT element) {
		super(element);
	}

	protected TimeAllocationBreakdownT el() {
		return (TimeAllocationBreakdownT) getElement();
	}

	/** The fraction of the named executive; one with a zero share is added when there is none. */
	public ExecutiveFraction getExecutiveFraction(String name) {
		for (ExecutiveFractionT f : el().getExecutiveFraction()) {
			if (name.equals(f.getName())) {
				return child(f);
			}
		}
		ExecutiveFraction fraction = ExecutiveFraction.createExecutiveFraction(name, 0);
		addExecutiveFraction(fraction);
		return fraction;
	}

	public void addExecutiveFraction(ExecutiveFraction fraction) {
		addChild(el().getExecutiveFraction(), fraction);
	}

	public void clearExecutiveFraction() {
		setChildren(el().getExecutiveFraction(), null);
	}
}
