package alma.obsprep.ot.actions;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.persistence.ProjectRepository;

/**
 * Decisions for retrieving a project from the project repository.
 */
public interface RetrieveInteractor extends Interactor {

	String getObsProjectId();

	ProjectRepository.RetrieveVariant getRetrieveVariant();

	/**
	 * Called with true before the retrieval and with false after it, also when the retrieval
	 * fails.
	 */
	void busy(boolean isbusy);

	/** Whether the project worked on may be replaced by the retrieved one. */
	boolean confirmOverwrite();

	/** Shows the retrieved project. */
	void display(ObsProject obsProject);

	/**
	 * Called in place of any phase conversion when the project has rejected status; the project is
	 * still displayed.
	 */
	void infoAboutRejected();

	/** Whether a retrieved Phase 1 project is made a Phase 2 project. */
	boolean convertPhase1ToPhase2();

	/** Whether a retrieved Phase 2 project is made a Phase 1 project again. */
	boolean convertPhase2ToPhase1();
}
