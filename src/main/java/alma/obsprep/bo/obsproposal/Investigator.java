package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.InvestigatorT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

/** A person named on a proposal (PI, co-PI, co-I, reviewer or mentor). */
public class Investigator extends BusinessObject {

	public Investigator(InvestigatorT element) {
		super(element);
	}

	protected InvestigatorT el() {
		return (InvestigatorT) getElement();
	}

	/**
	 * The id that ObsProposal matches on when it resolves the reviewer and mentor. It may be null.
	 */
	public String getUserId() {
		return el().getUserId();
	}

	public boolean getHasPhD() {
		return el().isHasPhD();
	}
}
