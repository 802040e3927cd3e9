package alma.obsprep.ot.persistence;

import alma.obsprep.bo.obsproject.ObsProject;

import java.io.IOException;

/** Where the program retrieves projects from and stores them to, by entity id. */
public interface ProjectRepository {

	/** Which stored version of a project to retrieve. */
	enum RetrieveVariant {
		/** The version stored last. */
		LATEST,
		/** The version submitted last. */
		SUBMITTED
	}

	/** How to store a project. */
	enum StoreVariant {
		/** Keep the changes without submitting them. */
		SAVE,
		/** Submit the project: it is stored and kept as the submitted version. */
		SUBMIT
	}

	/** The project with the entity id; it becomes the project worked on. */
	ObsProject retrieve(String entityId, RetrieveVariant variant) throws IOException;

	/**
	 * Stores the project. Entities with ids made on the fly (never stored), or all entities when
	 * asNew, get repository ids first.
	 * @return the stored project
	 */
	ObsProject store(ObsProject project, StoreVariant variant, boolean asNew) throws IOException;
}
