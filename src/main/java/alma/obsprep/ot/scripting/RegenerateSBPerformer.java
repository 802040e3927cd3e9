/*
 * Regenerates the SBs of named science goals in archived projects and stores each project back.
 * The constructor checks all requested actions first: each project UID must pass verifyUID, and no
 * science goal name may appear twice across all actions. startAction then handles the actions in
 * order: it fetches the project, maps the names to the program's science goals, generates SBs for
 * those goals through the batch helper, and stores the project. Any failure ends the run with
 * UnableToCompleteActionException; projects handled before it stay stored.
 */
package alma.obsprep.ot.scripting;

import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.data.AbstractScienceGoalData;
import alma.obsprep.ot.scripting.bindings.RegenerateSBAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.NonNull;

public class RegenerateSBPerformer extends P2GXMLActionPerformer implements P2GActionInterface {

    private final List<RegenerateSBAction> regenerateSBActions;

    /**
     * Thrown only by findScienceGoalsInObsProgram; startAction wraps it in
     * UnableToCompleteActionException.
     */
    public class UnknownScienceGoalsInRegenerationActionException extends Exception {

        public UnknownScienceGoalsInRegenerationActionException(String message) {
            super(message);
        }
    }

    /**
     * Regenerate SBS in the requested science goals
     */
    RegenerateSBPerformer(@NonNull BatchOT batchOTHelper, @NonNull List<RegenerateSBAction> regenerateSBActions, boolean isStepped) throws P2GXMLActionPerformer.InputParameterValidationException {
        super(isStepped, batchOTHelper);
        this.actionName = "<RegenerateSB>";
        this.regenerateSBActions = regenerateSBActions;
        // Checking in the constructor makes bad input fail before any archive access.
        validateRequestedActions();
    }

    @Override
    public void validateRequestedActions() throws InputParameterValidationException {

        // Names are checked across all actions, not per project. The same goal name under two
        // different project UIDs is also rejected.
        Set<String> scienceGoalNames = new HashSet<>();
        for (RegenerateSBAction regenerateAction : regenerateSBActions) {
            if (!verifyUID(regenerateAction.getProjectuid())) {
                throw new InputParameterValidationException("RegenerateSBAction: The UID " + regenerateAction.getProjectuid() + " is not specified correctly");
            }

            // Each science goal may be named only once across all actions.
            for (String scienceGoal : regenerateAction.getSciencegoal()) {
                if (scienceGoalNames.contains(scienceGoal)) {
                    throw new InputParameterValidationException("RegenerateSBAction: The science goal " + scienceGoal + " has been specified multiple times");
                }
                scienceGoalNames.add(scienceGoal);
            }
        }
    }

    @Override
    public void startAction() throws UnableToCompleteActionException {

        for (RegenerateSBAction regenerateAction : regenerateSBActions) {
            String projectUID = regenerateAction.getProjectuid();
            consoleOutput("Updating SBs in the project " + projectUID);
            ProjectTopLevelEntities entity = fetchProjectFromArchive(projectUID);
            ObsProgram obsProgram = entity.getObsProgram();
            List<ScienceGoal> scienceGoals = null;
            try {
                // If any requested goal is missing, this project is neither regenerated nor
                // stored, and later actions do not run.
                scienceGoals = findScienceGoalsInObsProgram(regenerateAction, obsProgram);
            } catch (UnknownScienceGoalsInRegenerationActionException ex) {
                throw new UnableToCompleteActionException(ex);
            }
            consoleOutput("SBs being regenerated for " + scienceGoals.stream().map(AbstractScienceGoalData::getName).collect(Collectors.joining(",")));
            batchOTHelper.generate(obsProgram, scienceGoals);
            try {
                storeProject(entity.getObsProject(), "SBs in project " + projectUID + " updated in archive");
            } catch (Exception ex) {
                consoleOutput("Unable to store project " + projectUID + " : " + ex.getMessage());
                // Only the message is carried into the new exception, not the original exception.
                throw new UnableToCompleteActionException(ex.getMessage());
            }
        }
    }

    /**
     * Returns the matching goals in the order the names were requested. Each name is added to a
     * set of names still to find and removed once a goal with that name is found. For example,
     * asking for [A, X] in a program with goals A and B adds A to the result, then throws listing
     * X. If two goals share a requested name, both are added. Each match is cast to ScienceGoal.
     */
    private List<ScienceGoal> findScienceGoalsInObsProgram(@NonNull RegenerateSBAction regenerateAction, @NonNull ObsProgram obsProgram) throws UnknownScienceGoalsInRegenerationActionException {

        List<ScienceGoal> scienceGoals = new ArrayList<>();

        Set<String> scienceGoalsToLookFor = new HashSet<>();
        AbstractScienceGoal[] abstractScienceGoal = obsProgram.getAbstractScienceGoal();

        for (String scienceGoalName : regenerateAction.getSciencegoal()) {
            scienceGoalsToLookFor.add(scienceGoalName);
            Stream.of(abstractScienceGoal)
                    .filter(scienceGoal -> scienceGoal.getName().equals(scienceGoalName))
                    .forEach((scienceGoal) -> {
                        scienceGoals.add((ScienceGoal) scienceGoal);
                        scienceGoalsToLookFor.remove(scienceGoal.getName());
                    });
        }

        if (!scienceGoalsToLookFor.isEmpty()) {
            String missingScienceGoals = scienceGoalsToLookFor.stream().collect(Collectors.joining(","));
            throw new UnknownScienceGoalsInRegenerationActionException("The following science goals were not found in the project " + regenerateAction.getProjectuid() + ": " + missingScienceGoals);
        }
        return scienceGoals;
    }
}
