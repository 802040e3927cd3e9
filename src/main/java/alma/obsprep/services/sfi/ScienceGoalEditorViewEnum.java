package alma.obsprep.services.sfi;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;

/**
 * The kinds of science goal the goal editor shows differently.
 */
public enum ScienceGoalEditorViewEnum {
	STANDARD("Standard"), SOLAR("Solar"), VLBI("VLBI");

	private final String title;

	ScienceGoalEditorViewEnum(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// The title is the text shown for the view.
		return title;
	}

	/** The view for a goal: VLBI for a goal of a VLBI or phased array proposal, solar for a solar goal. */
	public static ScienceGoalEditorViewEnum getScienceGoalSubview(ScienceGoal sg) throws UnableToDetermineSubviewException {
		if (sg == null) {
			throw new UnableToDetermineSubviewException("No science goal");
		}
		try {
			ObsProposal proposal = sg.getObsProposal();
			// VLBI is checked first, so a solar goal of a VLBI or phased array proposal gets the
			// VLBI view.
			if (proposal != null && proposal.isVLBIorPhasedArray()) {
				return VLBI;
			}
			// A goal without a proposal is still classed as solar or standard.
			return sg.isSolarScienceGoal() ? SOLAR : STANDARD;
		} catch (UnknownEntityException e) {
			// The checked lookup failure is rewrapped, and its message is kept.
			throw new UnableToDetermineSubviewException(e.getMessage());
		}
	}

	/** The kind of a goal cannot be told (no goal, or it is not part of a project). */
	public static class UnableToDetermineSubviewException extends Exception {

		public UnableToDetermineSubviewException(String message) {
			super(message);
		}
	}
}
