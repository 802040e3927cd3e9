package alma.obsprep.ot.scripting;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.ot.persistence.ProjectRepository;
import alma.obsprep.ot.scripting.P2GActionInterface.UnableToCompleteActionException;
import alma.obsprep.ot.scripting.bindings.CoordinatesType;
import alma.obsprep.ot.scripting.bindings.EditSBAction;
import alma.obsprep.ot.scripting.bindings.EditSBSourceAction;
import alma.obsprep.ot.scripting.bindings.Frequency;
import alma.obsprep.ot.scripting.bindings.P2GBatchAction;
import alma.obsprep.ot.scripting.bindings.RegenerateSBAction;
import alma.obsprep.ot.scripting.bindings.UpdateOffsetAction;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.util.Convert4dp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Base of the performers of P2G batch actions: checks of the requested values, fetching a project
 * from the project repository and storing it back, finding the SBs to edit in science goals. Its
 * static perform runs the actions of a batch action file.
 */
public abstract class P2GXMLActionPerformer {

	/** An entity id of the project repository, such as uid://A001/X1f/X2a. */
	private static final Pattern ARCHIVE_UID = Pattern.compile("uid://A[0-9a-z]+(/X[0-9a-f]+){2}", Pattern.CASE_INSENSITIVE);

	protected final BatchOT batchOTHelper;
	/** Only ids of the repository (not ids made on the fly) pass verifyUID. */
	private final boolean strictUIDChecking;
	/** The action's element name, for messages. */
	protected String actionName = "";

	protected P2GXMLActionPerformer(boolean strictUIDChecking, @NonNull BatchOT batchOTHelper) {
		this.strictUIDChecking = strictUIDChecking;
		this.batchOTHelper = batchOTHelper;
	}

	/** Checks the requested actions before anything is fetched. */
	public abstract void validateRequestedActions() throws InputParameterValidationException;

	public abstract void startAction() throws UnableToCompleteActionException;

	public static class InputParameterValidationException extends Exception {
		public InputParameterValidationException(String message) {
			super(message);
		}

		public InputParameterValidationException(Exception cause) {
			super(cause.getMessage(), cause);
		}
	}

	public static class InvalidFrequencyException extends Exception {
		public InvalidFrequencyException(String message) {
			super(message);
		}
	}

	public static class InvalidCoordinateException extends Exception {
		public InvalidCoordinateException(String message) {
			super(message);
		}
	}

	/** RA and Dec in degrees, each present when it was requested. */
	public record CoordinatesRecord(Optional<Double> ra, Optional<Double> dec) {
	}

	/** A project and its program, as fetched from the repository. */
	@Getter
	@AllArgsConstructor
	public static class ProjectTopLevelEntities {
		private final ObsProject obsProject;
		private final ObsProgram obsProgram;
	}

	/**
	 * Performs the actions of the file in their order. All actions are validated before the first
	 * one runs; each run of consecutive actions of one kind goes to one performer.
	 */
	public static void perform(@NonNull BatchOT batchOT, @NonNull P2GBatchAction batchAction)
			throws InputParameterValidationException, UnableToCompleteActionException {
		// All performers are built before the first startAction runs. A performer that cannot be
		// built, such as one for an unknown kind, stops the file before any action has run.
		List<P2GActionInterface> performers = new ArrayList<>();
		List<Object> actions = batchAction.getRegenerateSBOrUpdateOffsetOrEditSBSource();
		int start = 0;
		// Only neighbouring actions are grouped, so the order is kept. Kinds A A B A give three
		// performers: [A A], [B], [A]. An empty file runs nothing.
		while (start < actions.size()) {
			Class<?> kind = actions.get(start).getClass();
			int end = start + 1;
			// Classes are compared exactly, so a subclass counts as a different kind.
			while (end < actions.size() && actions.get(end).getClass() == kind) {
				end++;
			}
			// subList is a view backed by the file's action list, not a copy.
			performers.add(createPerformer(batchOT, kind, actions.subList(start, end)));
			start = end;
		}
		// The first performer that throws stops the rest; the performers before it have already
		// run.
		for (P2GActionInterface performer : performers) {
			performer.startAction();
		}
	}

	/**
	 * The casts hold because every element of the list has exactly the class kind.
	 */
	@SuppressWarnings("unchecked")
	private static P2GActionInterface createPerformer(BatchOT batchOT, Class<?> kind, List<?> actions)
			throws InputParameterValidationException {
		if (kind == EditSBAction.class) {
			return new EditSBPerformer(batchOT, (List<EditSBAction>) actions, true);
		} else if (kind == EditSBSourceAction.class) {
			return new EditSBSourcePerformer(batchOT, (List<EditSBSourceAction>) actions, true);
		} else if (kind == UpdateOffsetAction.class) {
			return new UpdateOffsetActionPerformer(batchOT, (List<UpdateOffsetAction>) actions, true);
		} else if (kind == RegenerateSBAction.class) {
			return new RegenerateSBPerformer(batchOT, (List<RegenerateSBAction>) actions, true);
		}
		throw new InputParameterValidationException("Unknown batch action " + kind.getSimpleName());
	}

	/** True for a well-formed entity id (strictly: one of the repository). */
	protected boolean verifyUID(String uid) {
		// A blank id always fails, even without strict checking; otherwise any non-blank id passes
		// unless the check is strict.
		if (StringUtils.isBlank(uid)) {
			return false;
		}
		// The id is trimmed, so surrounding spaces do not fail the pattern.
		return !strictUIDChecking || ARCHIVE_UID.matcher(uid.trim()).matches();
	}

	/** Writes a message to the console of the batch program. */
	protected void consoleOutput(String message) {
		batchOTHelper.console().println(message);
		Log.logger(this).fine(message);
	}

	/** Checks requested coordinates (none is fine): at least RA or Dec, each a valid sexagesimal value. */
	protected void validateSBCoordinateChangeParameters(CoordinatesType coordinates, String sbLabel) throws InvalidCoordinateException {
		// No coordinates means that no change was requested.
		if (coordinates == null) {
			return;
		}
		if (StringUtils.isBlank(coordinates.getRa()) && StringUtils.isBlank(coordinates.getDec())) {
			throw new InvalidCoordinateException(actionName + ": neither RA nor Dec is given for SB " + sbLabel);
		}
		try {
			// The conversion is done only to check the values; its result is discarded.
			getAPDMCoordinates(coordinates);
		} catch (UnableToCompleteActionException e) {
			// A null sbLabel leaves the SB out of the message.
			throw new InvalidCoordinateException(actionName + ": " + e.getMessage() + (sbLabel == null ? "" : " (SB " + sbLabel + ")"));
		}
	}

	/** The requested RA (hh:mm:ss) and Dec (dd:mm:ss) in degrees. */
	protected CoordinatesRecord getAPDMCoordinates(CoordinatesType coordinates) throws UnableToCompleteActionException {
		if (coordinates == null) {
			return new CoordinatesRecord(Optional.empty(), Optional.empty());
		}
		Optional<Double> ra = Optional.empty();
		Optional<Double> dec = Optional.empty();
		// text always holds the value being converted, so the error names the one that failed. RA
		// is converted first, and Dec is not tried when RA fails.
		String text = coordinates.getRa();
		try {
			if (StringUtils.isNotBlank(text)) {
				ra = Optional.of(Convert4dp.HHMMSSToDeg(text));
			}
			text = coordinates.getDec();
			if (StringUtils.isNotBlank(text)) {
				dec = Optional.of(Convert4dp.DDMMSSToDeg(text));
			}
		} catch (NumberFormatException | InvalidCoordException e) {
			throw new UnableToCompleteActionException("Invalid coordinate " + text + ": " + e.getMessage());
		}
		return new CoordinatesRecord(ra, dec);
	}

	/** Checks that a requested frequency has a known unit and lies in a receiver band. */
	protected void validateValidFrequency(@NonNull Frequency frequency, String sbLabel) throws InvalidFrequencyException {
		try {
			// Only whether this throws matters; the band that is found is discarded.
			ReceiverBand.getReceiverBand(BatchOTXMLUnitMapper.mapFrequency(frequency));
		} catch (BatchOTXMLUnitMapper.UnitMappingErrorException | IllegalArgumentException e) {
			throw new InvalidFrequencyException(actionName + ": the frequency " + frequency.getFrequency() + " "
					+ frequency.getUnit() + " of SB " + sbLabel + " is not valid: " + e.getMessage());
		}
	}

	/** The latest stored version of the project. */
	protected ProjectTopLevelEntities fetchProjectFromArchive(String projectUid) throws UnableToCompleteActionException {
		try {
			ObsProject project = batchOTHelper.heap().getProjectRepository().retrieve(projectUid, ProjectRepository.RetrieveVariant.LATEST);
			return new ProjectTopLevelEntities(project, project.getObsProgram());
		} catch (IOException e) {
			// The failure goes to the console before it is rethrown.
			consoleOutput("Unable to fetch project " + projectUid + " : " + e.getMessage());
			throw new UnableToCompleteActionException(e);
		}
	}

	/** Stores the project back to the repository as the signed-in user. */
	protected void storeProject(@NonNull ObsProject project, String successMessage) throws Exception {
		PyStore store = new PyStore(batchOTHelper, project, ProjectRepository.StoreVariant.SAVE, false, true);
		store.perform();
		// The store reports a failure by leaving no project after the store, which is turned into
		// an exception here.
		if (store.getProjectAfterStore() == null) {
			throw new IOException("The project " + project.getEntityID() + " was not stored");
		}
		consoleOutput(successMessage);
	}

	/** Every SB of the science goals. */
	protected List<SchedBlock> getAllSBs(@NonNull ScienceGoal[] scienceGoals) {
		List<SchedBlock> sbs = new ArrayList<>();
		for (ScienceGoal goal : scienceGoals) {
			// The SBs keep the order of the science goals.
			sbs.addAll(SchedBlockWorker.findSBsInSG(goal));
		}
		return sbs;
	}

	/** The SB of the science goals with the entity id; none is an error. */
	protected List<SchedBlock> getSBsToEditedByUID(String projectUid, @NonNull ScienceGoal[] scienceGoals, @NonNull String sbUid)
			throws UnableToCompleteActionException {
		// The requested id is trimmed but the SB's entity id is not, and the comparison is exact.
		List<SchedBlock> sbs = getAllSBs(scienceGoals).stream().filter(sb -> sbUid.trim().equals(sb.getEntityID())).toList();
		if (sbs.isEmpty()) {
			throw new UnableToCompleteActionException(actionName + ": no SB with the UID " + sbUid + " in the project " + projectUid);
		}
		return sbs;
	}

	/** The SBs of the science goals with the name; none is an error. */
	protected List<SchedBlock> getSBsToBeEditedUsingSBName(String projectUid, @NonNull ScienceGoal[] scienceGoals, @NonNull String sbName)
			throws UnableToCompleteActionException {
		// Both names are trimmed. Several SBs may share a name, and all of them are returned.
		List<SchedBlock> sbs = getAllSBs(scienceGoals).stream().filter(sb -> sbName.trim().equals(sb.getName().trim())).toList();
		if (sbs.isEmpty()) {
			throw new UnableToCompleteActionException(actionName + ": no SB named " + sbName + " in the project " + projectUid);
		}
		return sbs;
	}
}
