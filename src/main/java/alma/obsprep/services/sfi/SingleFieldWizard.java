package alma.obsprep.services.sfi;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.ot.boEditors.AbstractWizard;

/**
 * The wizard of a single field science goal.
 */
public class SingleFieldWizard extends AbstractWizard {

	/** The goal whose scheduling blocks this wizard generates. */
	protected final ScienceGoal scienceGoal;

	public SingleFieldWizard(ScienceGoal scienceGoal) {
		this.scienceGoal = scienceGoal;
	}
}
