package alma.obsprep.ot.boEditors;

import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproposal.ObsProposal;

/**
 * Base of the wizards.
 */
public abstract class AbstractWizard implements Wizard {

	/** The plan that holds the scheduling blocks generated for a proposal (Phase 1). */
	public static ObsUnitSet getPlanForPhase1SBs(ObsProposal proposal) {
		// Phase 1 blocks are placed in the proposal's own plan.
		return proposal.getObsPlan();
	}
}
