/*
 * Fetches one project by entity id through a RetrievePerformer that uses the heap's project
 * repository. The performer's questions get fixed answers: overwrite is allowed, Phase 1 is
 * converted to Phase 2, and Phase 2 is not converted back. The retrieved project arrives through
 * display and is read back with getObsProject, which stays null until display has been called.
 */
package alma.obsprep.ot.scripting;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.actions.RetrieveInteractor;
import alma.obsprep.ot.actions.RetrievePerformer;
import alma.obsprep.ot.persistence.ProjectRepository;

import lombok.Getter;
import lombok.NonNull;

public class PyRetrieve extends PyAction implements RetrieveInteractor {

    @Getter private ObsProject obsProject;
    private final String entityId;
    private final ProjectRepository.RetrieveVariant retrieveVariant;

    public PyRetrieve(@NonNull String entityId, @NonNull ProjectRepository.RetrieveVariant retrieveVariant, @NonNull BatchOT otc) {

        this.entityId = entityId;
        this.retrieveVariant = retrieveVariant;
        setPerformer(new RetrievePerformer(this, otc.heap().getProjectRepository()));
    }

    @Override
    public void error(Exception ex) {
        // Turns the performer's errors into unchecked exceptions, so PyAction.perform reports them
        // on the console and rethrows them to the script.
        throw new RuntimeException(ex.getMessage(), ex);
    }

    @Override
    public String getObsProjectId() {
        return entityId;
    }

    public ObsProject duplicate(ObsProject obsProject) {
        return null;
    }

    @Override
    public void busy(boolean isbusy) {

    }

    @Override
    public void display(ObsProject obsProject) {
        this.obsProject = obsProject;
    }

    @Override
    public boolean confirmOverwrite() {
        return true;
    }

    @Override
    public void infoAboutRejected() {
        // The note is printed on the Python console; retrieval goes on.
        info("Note that this is a rejected project");
    }

    @Override
    public boolean convertPhase1ToPhase2() {
        return true;
    }

    @Override
    public boolean convertPhase2ToPhase1() {
        return false;
    }

    @Override
    public ProjectRepository.RetrieveVariant getRetrieveVariant() {
        return retrieveVariant;
    }
}
