package alma.obsprep.services.experts;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.valuetypes.Flux;

/** What VLBI (and phased array) observations allow and need. */
public final class VLBIExpert {

	/**
	 * The weakest target (expected peak flux density, Jy) with which the array can phase up on the
	 * target itself; fainter targets are phased with a nearby calibrator (passive phasing).
	 */
	public static final double ACTIVE_PHASING_MIN_FLUX_JY = 0.5;

	private VLBIExpert() {
	}

	/** Whether the goal belongs to a VLBI or phased array proposal (the proposal worked on when the goal is in none). */
	public static boolean isVLBIGoal(ScienceGoal goal) {
		try {
			// A null goal or one outside any proposal falls back to the proposal being worked on.
			ObsProposal proposal = goal == null ? null : goal.getObsProposal();
			return proposal != null ? proposal.isVLBIorPhasedArray() : ObsProposal.isVLBIRelated();
		} catch (UnknownEntityException e) {
			return false;
		}
	}

	/** Whether the goal is a spectral line setup of a VLBI proposal and the policies allow VLBI spectral lines. */
	public static boolean isScienceGoalLegalVLBISpectralLine(ScienceGoal goal) {
		// The null check must come first, because the later calls dereference the goal.
		return goal != null && AlmaPolicies.getInstance().isVLBISpectralLineEnabled() && goal.getSpectralSetupParameters().isSpectralLine()
				&& isVLBIGoal(goal);
	}

	/** Whether a VLBI goal is phased with a calibrator: when a target is too faint for active phasing. */
	public static boolean isPassivePhasingEnabled(ScienceGoal goal) {
		if (!isVLBIGoal(goal)) {
			return false;
		}
		// A single faint target is enough, e.g. 0.3 Jy < 0.5 Jy. A target without an expected peak
		// flux also counts as faint. No targets gives false.
		for (TargetParameters tp : goal.getTargetParameters()) {
			Flux peak = tp.getExpectedProperties().getExpectedPeakFluxDensity();
			if (peak == null || peak.getContentInUnits(Flux.UNIT_JY) < ACTIVE_PHASING_MIN_FLUX_JY) {
				return true;
			}
		}
		return false;
	}
}
