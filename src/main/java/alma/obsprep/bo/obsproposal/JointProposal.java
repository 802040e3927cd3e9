/*
 * Wraps a joint-proposal element: the type string tells whether this is the main or a partner
 * proposal, and the partner entries are returned as child objects.
 */
package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.JointProposalT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

/** A proposal made together with other observatories: either the main one or a partner one. */
public class JointProposal extends BusinessObject {

	public static final String JOINTPROPOSALTYPE_MAIN = "Main";
	public static final String JOINTPROPOSALTYPE_PARTNER = "Partner";

	public JointProposal(JointProposalT element) {
		super(element);
	}

	protected JointProposalT el() {
		return (JointProposalT) getElement();
	}

	public boolean isMainJointProposal() {
		// The constant is on the left, so an unset type gives false here and in
		// isPartnerJointProposal.
		return JOINTPROPOSALTYPE_MAIN.equals(el().getJointProposalType());
	}

	public boolean isPartnerJointProposal() {
		return JOINTPROPOSALTYPE_PARTNER.equals(el().getJointProposalType());
	}

	public JointProposalPartner[] getJointProposalPartner() {
		return children(el().getJointProposalPartner(), JointProposalPartner.class);
	}

	public int getJointProposalPartnerCount() {
		return el().getJointProposalPartner().size();
	}
}
