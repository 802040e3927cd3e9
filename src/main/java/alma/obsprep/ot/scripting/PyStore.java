/*
 * Stores a project through a StorePerformer built with the repository, authenticator and role
 * directory from the heap. The script picks the store variant, the as-new choice and the
 * validation skip in the constructor. Each confirmation question is answered by a public flag the
 * script must set before perform. If the flag is not set, the question throws
 * OperationRequiresConfirmation carrying the flag's name, which stops the store. The project the
 * performer reports after storing is kept in projectAfterStore.
 */
package alma.obsprep.ot.scripting;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.actions.StoreInteractor;
import alma.obsprep.ot.actions.StorePerformer;
import alma.obsprep.ot.gui.toplevel.UserAuthenticator;
import alma.obsprep.ot.persistence.ProjectRepository;
import alma.obsprep.ot.persistence.ProjectRepositoryHttp;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.services.submission.NullRemoteProgressListener;
import alma.obsprep.services.submission.RemoteProgressListener;

import lombok.Getter;

public class PyStore extends PyAction implements StoreInteractor {

    @Getter private final ObsProject obsProject;
    private final boolean asNew;
    private final boolean skipVal;
    private final ProjectRepository.StoreVariant variant;
    /**
     * All flags start false, so by default every confirmation question stops the store.
     */
    public boolean confirmAsNew = false;
    public boolean confirmSubmit = false;
    public boolean confirmSubmitAsNonPI = false;
    public boolean confirmSubmitToNewerCycle = false;
    public boolean confirmSubmitForceUpdate = false;
    public boolean confirmResubmit = false;
    @Getter private ObsProject projectAfterStore;

    public PyStore(BatchOT otc, ObsProject obsProject, ProjectRepository.StoreVariant variant, boolean asNew, boolean skipVal) {

        this.obsProject = obsProject;
        this.variant = variant;
        this.asNew = asNew;
        this.skipVal = skipVal;
        ProjectRepositoryHttp projectRepository = otc.heap().getProjectRepository();
        UserAuthenticator userAuthenticator = otc.heap().getUserAuthenticator();
        RoleDirectoryService roleDirectory = otc.heap().getRoleDirectory();
        setPerformer(new StorePerformer(this, projectRepository, userAuthenticator, roleDirectory));
    }

    @Override
    public void error(Exception ex) {

        // Prints the message and a shortened stack trace to the Python console, then rethrows
        // unchecked so the script sees the failure.
        error(ex.getMessage(), ex);
        throw new RuntimeException(ex.getMessage(), ex);
    }

    @Override
    public ObsProject duplicate(ObsProject obsProject) {
        return null;
    }

    @Override
    public void busy(boolean isbusy, String msg) {

    }

    @Override
    public boolean isProjectToBeStoredAsNew() {
        return asNew;
    }

    @Override
    public boolean isValidationSkippable() {
        return skipVal;
    }

    @Override
    public ProjectRepository.StoreVariant getVariant() {
        return variant;
    }

    @Override
    public boolean confirmAsNew() {
        if (!confirmAsNew) {
            throw new OperationRequiresConfirmation("confirmAsNew");
        }
        // Reached only when the flag is true, so this always returns true.
        return confirmAsNew;
    }

    @Override
    public boolean confirmSubmit(boolean hasMoreSBs, boolean hasDirtyPiTelcal) {
        // The arguments do not change the answer; only the flag counts.
        if (!confirmSubmit) {
            throw new OperationRequiresConfirmation("confirmSubmit");
        }
        return confirmSubmit;
    }

    @Override
    public boolean confirmSubmitAsNonPI(boolean isPartner) {
        if (!confirmSubmitAsNonPI) {
            throw new OperationRequiresConfirmation("confirmSubmitAsNonPI");
        }
        return confirmSubmitAsNonPI;
    }

    @Override
    public boolean confirmSubmitToNewerCycle(String cycleName, boolean isHasObservingUnitSets) {
        if (!confirmSubmitToNewerCycle) {
            throw new OperationRequiresConfirmation("confirmSubmitToNewerCycle");
        }
        return confirmSubmitToNewerCycle;
    }

    @Override
    public boolean confirmSubmitForceUpdate() {
        if (!confirmSubmitForceUpdate) {
            throw new OperationRequiresConfirmation("confirmSubmitForceUpdate");
        }
        return confirmSubmitForceUpdate;
    }

    @Override
    public boolean confirmResubmit() {
        if (!confirmResubmit) {
            throw new OperationRequiresConfirmation("confirmResubmit");
        }
        return confirmResubmit;
    }

    @Override
    public void saveProjectAfterStore() {
    }

    @Override
    public void displayAfterStore(ObsProject obsProject) {
        // Null until the performer calls this after a store succeeds.
        this.projectAfterStore = obsProject;
    }

    @Override
    public RemoteProgressListener getProgressListener() {
        // Progress reports are thrown away; a new listener is made on each call.
        return new NullRemoteProgressListener();
    }

    @Override
    public void info(ObsProject confirmAsNew) {
    }
}
