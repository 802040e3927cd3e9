/*
 * Runs SB generation through a WizardPerformer and answers every confirmation with yes, so a
 * script never waits on a dialog. The constructor stores the phase and installs a performer that
 * calls back into this object for the science goals and the answers. PhaseI works on an
 * ObsProposal. PhaseII works on an ObsProgram and can be limited to a chosen list of goals.
 */
package alma.obsprep.ot.scripting;

import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsPhase;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.actions.WizardInteractor;
import alma.obsprep.ot.actions.WizardPerformer;
import alma.obsprep.ot.boEditors.AbstractWizard;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import lombok.NonNull;

public abstract class PyGenerate extends PyAction implements WizardInteractor {

    protected final ObsPhase phase;

    @Override
    public AbstractScienceGoal[] getScienceGoals() {
        return phase.getAbstractScienceGoalScienceGoal();
    }

    /**
     * There is no window to mark busy, so this does nothing.
     */
    @Override
    public void busy(boolean isbusy) {

    }

    public static class PhaseI extends PyGenerate {

        public PhaseI(ObsProposal phase) {
            super(phase);
        }

        public boolean confirmOverwrite() {
            return true;
        }

        @Override
        public boolean shouldScienceGoalKnowItGotGenerated() {
            return false;
        }

        @Override
        public AbstractScienceGoal[] getScienceGoals() {
            return (AbstractScienceGoal[]) phase.getAbstractScienceGoalScienceGoal();
        }

        @Override
        public void perform() {
            // Empties the Phase 1 plan's observing unit set before generating, so generation
            // starts from nothing.
            AbstractWizard.getPlanForPhase1SBs((ObsProposal) phase).clearObsUnitSet();
            super.perform();
        }

        @Override
        public boolean requestConfirmation(String msg) {
            return true;
        }
    }

    public static class PhaseII extends PyGenerate {

        /**
         * Empty means every science goal of the program is regenerated.
         */
        private Optional<List<ScienceGoal>> scienceGoalsToBeRegenerated = Optional.empty();

        public PhaseII(ObsProgram phase) {
            super(phase);
        }

        public PhaseII(ObsProgram phase, @NonNull List<ScienceGoal> scienceGoals) {

            super(phase);
            scienceGoalsToBeRegenerated = Optional.of(scienceGoals);
        }

        public boolean confirmOverwrite() {
            return true;
        }

        @Override
        public boolean shouldScienceGoalKnowItGotGenerated() {
            // Unlike PhaseI, Phase 2 goals are told that they were generated.
            return true;
        }

        @Override
        public AbstractScienceGoal[] getScienceGoals() {
            // For a program with goals A, B and C built with [B], this returns only B; built
            // without a list, it returns all three. The result is a ScienceGoal[], so every goal
            // put into it must be a ScienceGoal.
            return scienceGoalsToBeRegenerated.orElse(Arrays.asList(phase.getAbstractScienceGoalScienceGoal())).stream().toArray(ScienceGoal[]::new);
        }

        @Override
        public boolean requestConfirmation(String msg) {
            return true;
        }
    }

    protected PyGenerate(ObsPhase phase) {
        this.phase = phase;
        // Installs the performer that PyAction.perform delegates to, with this object as its
        // interactor.
        setPerformer(new WizardPerformer(this));

    }


}
