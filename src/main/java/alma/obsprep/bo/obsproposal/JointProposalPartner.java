/*
 * Read-only view of one partner entry of a joint proposal: observatory, main flag, requested time
 * and justification.
 */
package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.JointProposalPartnerT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Time;

/** An observatory taking part in a joint proposal, with the time asked of it. */
public class JointProposalPartner extends BusinessObject {

	public JointProposalPartner(JointProposalPartnerT element) {
		super(element);
	}

	protected JointProposalPartnerT el() {
		return (JointProposalPartnerT) getElement();
	}

	public String getObservatory() {
		return el().getObservatory();
	}

	public boolean getIsMainObservatory() {
		return el().isMainObservatory();
	}

	public Time getRequestedTime() {
		// A missing time is stored as 0 seconds, so even this read changes the element, and later
		// reads return that stored object.
		if (el().getRequestedTime() == null) {
			el().setRequestedTime(Time.createTimeSec(0));
		}
		return el().getRequestedTime();
	}

	public String getJustification() {
		return el().getJustification();
	}
}
