/*
 * Wraps a proposal feedback element and hands out its time allocation breakdown, first putting an
 * empty breakdown into the element when it has none, so the getter never works on a missing
 * element.
 */
package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.ProposalFeedbackT;
import alma.entity.xmlbinding.obsproposal.TimeAllocationBreakdownT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

/** The observatory's answer to a reviewed proposal, with the executives' time shares. */
public class ProposalFeedback extends BusinessObject {

	public ProposalFeedback(ProposalFeedbackT element) {
		super(element);
	}

	protected ProposalFeedbackT el() {
		return (ProposalFeedbackT) getElement();
	}

	public TimeAllocationBreakdown getTimeAllocationBreakdown() {
		// Once the new breakdown is stored here, later calls find it in the element and wrap that
		// same element instead of creating another.
		if (el().getTimeAllocationBreakdown() == null) {
			el().setTimeAllocationBreakdown(new TimeAllocationBreakdownT());
		}
		return child(el().getTimeAllocationBreakdown());
	}
}
