package alma.obsprep.ot.actions;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.persistence.ProjectRepository;
import alma.obsprep.services.submission.RemoteProgressListener;

/**
 * Decisions for storing (saving or submitting) a project to the project repository.
 */
public interface StoreInteractor extends Interactor {

	/**
	 * The project worked on; it is stored unless duplicate returns a copy.
	 */
	ObsProject getObsProject();

	ProjectRepository.StoreVariant getVariant();

	/**
	 * With true, perform asks confirmAsNew, may store a duplicate, and calls info after the store.
	 */
	boolean isProjectToBeStoredAsNew();

	/** Whether a project with validation errors may still be stored. */
	boolean isValidationSkippable();

	/** A copy of the project to store as new, or null to store the project itself as new. */
	ObsProject duplicate(ObsProject obsProject);

	/**
	 * msg is null when the busy state ends.
	 */
	void busy(boolean isbusy, String msg);

	boolean confirmAsNew();

	/**
	 * @param hasMoreSBs       the project holds scheduling blocks, which are submitted with it
	 * @param hasDirtyPiTelcal some scheduling block is marked broken
	 */
	boolean confirmSubmit(boolean hasMoreSBs, boolean hasDirtyPiTelcal);

	/** @param isPartner the user is a co-PI of the proposal */
	boolean confirmSubmitAsNonPI(boolean isPartner);

	boolean confirmSubmitToNewerCycle(String cycleName, boolean isHasObservingUnitSets);

	boolean confirmSubmitForceUpdate();

	/** The project was submitted before. */
	boolean confirmResubmit();

	/** Keeps the stored project (for example in its file). */
	void saveProjectAfterStore();

	void displayAfterStore(ObsProject obsProject);

	/**
	 * Must not return null: perform reports progress to it before anything else.
	 */
	RemoteProgressListener getProgressListener();

	/** Tells about a project stored as new (it has new ids). */
	void info(ObsProject storedAsNew);
}
