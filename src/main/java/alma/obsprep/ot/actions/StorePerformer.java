/*
 * Stores the interactor's project through the repository in one run of perform: it signs the user
 * in, may swap in the interactor's duplicate for a store as new, and for a submission runs
 * validation and a chain of confirmations in confirmSubmission, where any refusal ends the run
 * without storing. After the store, a submission gets its submitted status by phase, and the
 * stored object goes back to the interactor to show, then to keep, then, if stored as new, to
 * report.
 */
package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.data.ObsUnitData;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.gui.toplevel.UserAuthenticator;
import alma.obsprep.ot.persistence.ProjectRepository;
import alma.obsprep.ot.valdef.DefaultProblemListModel;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.ot.valdef.ValidatorSetFactory;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.services.submission.RemoteProgressListener;

import java.io.IOException;
import java.util.List;

import lombok.NonNull;

/**
 * Stores a project to the repository: signs the user in, validates a submission, asks the
 * interactor to confirm, stores, and hands the stored project back.
 */
public class StorePerformer implements Performer {

	private final StoreInteractor interactor;
	private final ProjectRepository repository;
	private final UserAuthenticator userAuthenticator;
	private final RoleDirectoryService roleDirectory;

	/**
	 * Lombok's NonNull adds a check to the constructor that throws NullPointerException for any
	 * null argument.
	 */
	public StorePerformer(@NonNull StoreInteractor interactor, @NonNull ProjectRepository repository,
			@NonNull UserAuthenticator userAuthenticator, @NonNull RoleDirectoryService roleDirectory) {
		this.interactor = interactor;
		this.repository = repository;
		this.userAuthenticator = userAuthenticator;
		this.roleDirectory = roleDirectory;
	}

	@Override
	public void perform() {
		ObsProject project = interactor.getObsProject();
		ProjectRepository.StoreVariant variant = interactor.getVariant();
		boolean asNew = interactor.isProjectToBeStoredAsNew();
		RemoteProgressListener progress = interactor.getProgressListener();
		try {
			progress.progress("signing in");
			// The returned user id is compared later with the PI and co-PIs of a submission.
			String user = userAuthenticator.authenticate();
			if (asNew) {
				if (!interactor.confirmAsNew()) {
					return;
				}
				// A null duplicate keeps the original project, which is then itself stored as new.
				ObsProject copy = interactor.duplicate(project);
				if (copy != null) {
					project = copy;
				}
			}
			if (variant == ProjectRepository.StoreVariant.SUBMIT && !confirmSubmission(project, user)) {
				return;
			}
			interactor.busy(true, "Storing " + project.getNameOrDefault());
			progress.progress("storing");
			ObsProject stored;
			try {
				stored = repository.store(project, variant, asNew);
			} finally {
				// This is in finally so the busy state ends even when store throws; the exception
				// then reaches the outer catch.
				interactor.busy(false, null);
			}
			if (variant == ProjectRepository.StoreVariant.SUBMIT) {
				// The status is set on the returned object after the store and chosen by its
				// phase: a Phase 1 project becomes phase-1 submitted, anything else phase-2
				// submitted.
				stored.setStatus(stored.isPhase1Project() ? ObsProject.STATUS_PHASE1SUBMITTED : ObsProject.STATUS_PHASE2SUBMITTED);
			}
			progress.progress("stored");
			interactor.displayAfterStore(stored);
			interactor.saveProjectAfterStore();
			if (asNew) {
				interactor.info(stored);
			}
		} catch (IOException | UnknownEntityException e) {
			// Only these two exceptions reach the interactor; any other propagates, and the steps
			// after the failing one, such as the stored progress step, do not run.
			interactor.error(e);
		}
	}

	/** Validates and asks the confirmations of a submission; false stops it. */
	private boolean confirmSubmission(ObsProject project, String user) throws UnknownEntityException {
		ProblemListModel problems = new DefaultProblemListModel();
		ValidatorSetFactory.createStandardValidatorSet().validate(project, problems);
		// Only problems of error level or worse stop the submission, and only when the interactor
		// won't skip validation.
		if (problems.hasErrorOrWorse() && !interactor.isValidationSkippable()) {
			interactor.error(new IllegalStateException("The project " + project.getNameOrDefault()
					+ " has validation errors; validate it and correct them before submitting"));
			return false;
		}
		ObsProposal proposal = project.getObsProposal();
		Investigator pi = proposal == null ? null : proposal.getPrincipalInvestigator();
		if (pi != null && !user.equals(pi.getUserId())) {
			boolean partner = false;
			for (Investigator coPi : proposal.getCoPrincipalInvestigator()) {
				// This is an OR over all co-PIs: for a user who matches the second of three
				// co-PIs, partner ends true.
				partner |= user.equals(coPi.getUserId());
			}
			// A user who is neither PI nor co-PI may go on only with at least one role in the
			// directory, and is then still asked, with partner false.
			if (!partner && roleDirectory.getRoles(user).isEmpty()) {
				interactor.error(new IllegalStateException("Only the PI, the co-PIs or observatory staff may submit "
						+ project.getNameOrDefault() + "; you are signed in as " + user));
				return false;
			}
			if (!interactor.confirmSubmitAsNonPI(partner)) {
				return false;
			}
		}
		// A project whose id is not an on-the-fly id counts as submitted before.
		boolean submittedBefore = !EntityIdFactoryImpl.isOnTheFlyId(project.getEntityID());
		if (submittedBefore && !interactor.confirmResubmit()) {
			return false;
		}
		// A missing program or plan yields no blocks, so confirmSubmit gets false for both
		// arguments.
		List<SchedBlock> sbs = project.gettrueObsProgram() == null || project.gettrueObsProgram().gettrueObsPlan() == null
				? List.of() : project.gettrueObsProgram().gettrueObsPlan().findSchedBlocks();
		boolean broken = sbs.stream().anyMatch(sb -> ObsUnitData.STATUS_BROKEN.equals(sb.getStatus()));
		return interactor.confirmSubmit(!sbs.isEmpty(), broken);
	}
}
