package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.persistence.ProjectRepository;

import java.io.IOException;

import lombok.NonNull;

/**
 * Retrieves a project from the repository, converts its phase if the interactor wants it, and
 * hands it to the interactor to show.
 */
public class RetrievePerformer implements Performer {

	private final RetrieveInteractor interactor;
	private final ProjectRepository repository;

	public RetrievePerformer(@NonNull RetrieveInteractor interactor, @NonNull ProjectRepository repository) {
		this.interactor = interactor;
		this.repository = repository;
	}

	@Override
	public void perform() {
		// Asked before the busy state and the retrieval; a refusal ends the action with nothing
		// changed.
		if (!interactor.confirmOverwrite()) {
			return;
		}
		interactor.busy(true);
		try {
			ObsProject project = repository.retrieve(interactor.getObsProjectId(), interactor.getRetrieveVariant());
			// A rejected project is shown as retrieved: neither conversion is offered.
			if (ObsProject.STATUS_REJECTED.equals(project.getStatus())) {
				interactor.infoAboutRejected();
			} else if (project.isPhase1Project()) {
				if (interactor.convertPhase1ToPhase2()) {
					convertToPhase2(project);
				}
			} else if (interactor.convertPhase2ToPhase1()) {
				// Only the status is set here; nothing is copied or removed.
				project.setStatus(ObsProject.STATUS_NEWPHASE1);
			}
			interactor.display(project);
		} catch (IOException | UnknownEntityException e) {
			interactor.error(e);
		} finally {
			// Runs also when the retrieval throws an unchecked exception, so the busy state is
			// always cleared.
			interactor.busy(false);
		}
	}

	/** Makes a Phase 1 project ready for Phase 2: the program takes copies of the proposal's goals if it has none. */
	static void convertToPhase2(ObsProject project) throws UnknownEntityException {
		ObsProgram program = project.getObsProgram();
		ObsProposal proposal = project.getObsProposal();
		// Goals are copied only into an empty program, so converting again adds no second set; the
		// status is set either way.
		if (proposal != null && program.getAbstractScienceGoalCount() == 0) {
			for (AbstractScienceGoal goal : proposal.getAbstractScienceGoal()) {
				AbstractScienceGoal copy = goal.deepCopy();
				program.addAbstractScienceGoal(copy);
			}
		}
		project.setStatus(ObsProject.STATUS_READY);
	}
}
