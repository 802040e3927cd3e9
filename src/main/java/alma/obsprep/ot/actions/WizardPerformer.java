package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsPhase;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ScienceGoalSchedBlockGenerator;

import java.util.Arrays;

import lombok.NonNull;

/**
 * Generates the scheduling blocks of the interactor's science goals: each goal gets a new
 * ObsUnitSet in the plan of its phase, filled by the generator. A goal that has an ObsUnitSet
 * already is regenerated only if the interactor confirms.
 */
public class WizardPerformer implements Performer {

	private final WizardInteractor interactor;

	public WizardPerformer(@NonNull WizardInteractor interactor) {
		this.interactor = interactor;
	}

	@Override
	public void perform() {
		interactor.busy(true);
		try {
			for (AbstractScienceGoal goal : interactor.getScienceGoals()) {
				// Goals of other kinds are skipped.
				if (goal instanceof ScienceGoal) {
					generate((ScienceGoal) goal);
				}
			}
		} finally {
			interactor.busy(false);
		}
	}

	private void generate(ScienceGoal goal) {
		// Throws ClassCastException if the goal's parent is not an ObsPhase.
		ObsPhase phase = (ObsPhase) goal.getParent();
		ObsUnitSet old = goal.getObsUnitSet();
		ObsUnitSet oldParent = null;
		int oldIndex = -1;
		if (old != null) {
			if (!interactor.requestConfirmation("The scheduling blocks of " + goal.getNameOrDefault()
					+ " exist already. Replace them?")) {
				return;
			}
			// An old set whose parent is not an ObsUnitSet stays where it is; the goal is still
			// linked to the new one.
			if (old.getParent() instanceof ObsUnitSet) {
				oldParent = (ObsUnitSet) old.getParent();
				// The position lets a failed generation put the old set back where it stood.
				oldIndex = Arrays.asList(oldParent.getObsUnitSet()).indexOf(old);
				oldParent.removeObsUnitSet(old);
			}
		}
		ObsUnitSet ous = ObsUnitSet.createObsUnitSet();
		ous.setName(goal.getNameOrDefault());
		phase.getObsPlan().addObsUnitSet(ous);
		goal.setObsUnitSet(ous);
		try {
			new ScienceGoalSchedBlockGenerator(goal, ous, false).generate();
			// Without the link the new set stays in the plan; only the goal forgets it.
			if (!interactor.shouldScienceGoalKnowItGotGenerated()) {
				goal.setObsUnitSet(null);
			}
			Log.logger(this).info("Generated the scheduling blocks of " + goal.getNameOrDefault());
		} catch (WizardSBGenerationException | IllegalStateException | IllegalArgumentException e) {
			phase.getObsPlan().removeObsUnitSet(ous);
			if (oldParent != null) { // the old blocks stay where they stood
				oldParent.addObsUnitSet(oldIndex, old);
			}
			goal.setObsUnitSet(old);
			interactor.error(e);
		}
	}
}
