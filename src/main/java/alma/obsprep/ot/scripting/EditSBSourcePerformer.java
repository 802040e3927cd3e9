package alma.obsprep.ot.scripting;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.scripting.bindings.CoordinatesType;
import alma.obsprep.ot.scripting.bindings.EditSBSourceAction;
import alma.obsprep.ot.scripting.bindings.SBEditParameters;
import alma.obsprep.ot.scripting.bindings.VelocityType;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Speed;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.NonNull;

import org.apache.commons.lang.StringUtils;

/**
 * Allows the user to update SB parameters such as coordinates and source
 * velocity. Coordinates may be updated for a specific source of field within an
 * SB or for all sources.
 */
public class EditSBSourcePerformer extends P2GXMLActionPerformer implements P2GActionInterface {

	/**
	 * Each entry names a project. All entries are validated in the constructor and applied in list
	 * order by startAction.
	 */
	private final List<EditSBSourceAction> editSBActions;

	EditSBSourcePerformer(@NonNull BatchOT batchOTHelper,
			@NonNull List<EditSBSourceAction> editSBActions, boolean verboseLoggingMode)
			throws InputParameterValidationException {
		super(verboseLoggingMode, batchOTHelper);
		this.actionName = "<EditSBSource>";
		this.editSBActions = editSBActions;
		// Validation runs during construction, so a malformed request fails before any project is
		// fetched from the archive.
		validateRequestedActions();
	}

	@Override
	public void validateRequestedActions() throws InputParameterValidationException {
		// Each project UID must pass verifyUID. Each SB entry needs exactly one of the
		// updateallsources flag or a source name, and at most one of SB UID or SB name. Giving
		// neither UID nor name selects every SB in the project.
		for (EditSBSourceAction editSBAction : editSBActions) {
			if (!verifyUID(editSBAction.getProjectuid()))
				throw new InputParameterValidationException(
						"EditSBAction: The UID " + editSBAction.getProjectuid() + " is not specified correctly");
			for (SBEditParameters sbEditParameter : editSBAction.getSb()) {
				if (sbEditParameter.isUpdateallsources() && StringUtils.isNotEmpty(sbEditParameter.getSourcename())) {
					throw new InputParameterValidationException(
							"All sources have been flagged to be updated but a source name ("
									+ sbEditParameter.getSourcename() + ") has been specified too"
									+ " - define only one option");
				}
				if (!sbEditParameter.isUpdateallsources() && StringUtils.isEmpty(sbEditParameter.getSourcename())) {
					throw new InputParameterValidationException(
							"A source name should be specified when updating SB parameters");
				}
				if (StringUtils.isNotEmpty(sbEditParameter.getUid())
						&& StringUtils.isNotEmpty(sbEditParameter.getSbname())) {
					throw new InputParameterValidationException("The SB's name (" + sbEditParameter.getSbname()
							+ ") and UID has been specified - only one of which can be specified");
				}
			}
			// This second pass runs only after every entry of this action has passed the checks
			// above. Coordinate and velocity failures are rethrown as
			// InputParameterValidationException, so callers handle a single exception type.
			for (SBEditParameters sbEditParameter : editSBAction.getSb()) {
				try {
					validateSBCoordinateChangeParameters(sbEditParameter.getCoordinates(), sbEditParameter.getUid());
				} catch (InvalidCoordinateException ex) {
					throw new InputParameterValidationException(ex.getMessage());
				}
				try {
					validateSBVelocityChangeParameters(sbEditParameter);
				} catch (InvalidVelocityException ex) {
					throw new InputParameterValidationException(ex.getMessage());
				}
			}
		}
	}

	/**
	 * This is a non-static inner class, so an instance needs an enclosing performer.
	 */
	public class InvalidVelocityException extends Exception {
		public InvalidVelocityException(String msg) {
			super(msg);
		}
	}

	public class UnknownScienceGoalsInRegenerationActionException extends Exception {
		public UnknownScienceGoalsInRegenerationActionException(String msg) {
			super(msg);
		}
	}

	/**
	 * Validates that if a velocity has been specified, then either Z or Velocity
	 * parameter has been correctly specified. Also validates that the velocity has
	 * a valid unit attached.
	 * 
	 * @param actionParameters
	 * @throws InvalidVelocityException
	 */
	private void validateSBVelocityChangeParameters(@NonNull SBEditParameters actionParameters)
			throws InvalidVelocityException {
		VelocityType requestedNewVelocity = actionParameters.getVelocity();
		if (requestedNewVelocity == null) {
			// must be changing coordinates only then.
			return;
		}
		// Velocity and Z are mutually exclusive. Leaving both out is allowed, so only the
		// reference frame or doppler type is changed.
		if (requestedNewVelocity.getVelocity() != null && requestedNewVelocity.getZ() != null) {
			throw new InvalidVelocityException(
					"Either Z (" + requestedNewVelocity.getZ() + ") or a velocity (" + requestedNewVelocity.getVelocity()
							+ " ) may be specified but not both");
		}
		// make sure we have some value attached to the velocity unit. Default isn't
		// allowed.
		if (requestedNewVelocity.getVelocity() != null && requestedNewVelocity.getUnit() == null) {
			throw new InvalidVelocityException(
					"No velocity unit has been specified for velocity " + requestedNewVelocity.getVelocity());
		}
	}

	@Override
	public void startAction() throws UnableToCompleteActionException {
		// Each project is fetched, edited in memory and stored once. A failure aborts before that
		// project is stored, but projects from earlier actions are already stored.
		for (EditSBSourceAction editSBAction : editSBActions) {
			consoleOutput("Updating SBs in the project " + editSBAction.getProjectuid());

			ProjectTopLevelEntities topLevelEntities = fetchProjectFromArchive(editSBAction.getProjectuid());
			// Every SB entry of this action edits the same in-memory entities, so later entries
			// see the changes made by earlier ones.
			ScienceGoal[] scienceGoals = topLevelEntities.getObsProgram().getAbstractScienceGoalScienceGoal();
			for (SBEditParameters sbEditParameter : editSBAction.getSb()) {
				List<SchedBlock> schedBlocksInSGToEdit = new ArrayList<>();

				// filter SBs based on the XML request
				if (StringUtils.isNotEmpty(sbEditParameter.getUid())) {
					// update a specific SB which is in the project
					schedBlocksInSGToEdit
							.addAll(getSBsToEditedByUID(editSBAction.getProjectuid(), scienceGoals, sbEditParameter.getUid()));
				} else if (StringUtils.isNotEmpty(sbEditParameter.getSbname())) {
					// updating a single SB by name
					schedBlocksInSGToEdit
							.addAll(getSBsToBeEditedUsingSBName(editSBAction.getProjectuid(), scienceGoals, sbEditParameter.getSbname()));
				} else {
					// update all SBs in a project
					schedBlocksInSGToEdit.addAll(getAllSBs(scienceGoals));
				}
				// An empty selection aborts the whole action. Edits already made by earlier SB
				// entries of this project are never stored.
				if (schedBlocksInSGToEdit.isEmpty()) {
					throw new UnableToCompleteActionException(
							"No SBs can be found to edit for the project " + editSBAction.getProjectuid());
				}
				// Coordinates and velocity are independent, so either, both or neither may be
				// applied to the same SBs.
				if (sbEditParameter.getCoordinates() != null)
					updateSBCoordinates(schedBlocksInSGToEdit, sbEditParameter);

				// update Velocity
				if (sbEditParameter.getVelocity() != null)
					try {
						updateSBVelocity(schedBlocksInSGToEdit, sbEditParameter);
					} catch (BatchOTXMLUnitMapper.UnitMappingErrorException e) {
						throw new UnableToCompleteActionException(e);
					}
			}
			try {
				// Any exception while storing is logged to the console and rethrown carrying only
				// its message.
				storeProject(topLevelEntities.getObsProject(),
						"SBs in project " + editSBAction.getProjectuid() + " updated in archive");

			} catch (Exception ex) {
				consoleOutput("Unable to store project " + editSBAction.getProjectuid() + " : " + ex.getMessage());
				throw new UnableToCompleteActionException(ex.getMessage());
			}
		}
	}

	private void updateSBVelocity(@NonNull List<SchedBlock> schedBlocksInSGToEdit,
			@NonNull SBEditParameters sbEditParameter) throws BatchOTXMLUnitMapper.UnitMappingErrorException {
		VelocityType newVelocity = sbEditParameter.getVelocity();

		if (newVelocity == null) {
			// nothing to update
			return;
		}
		// When this is false, sources match by name with case ignored.
		boolean updateAllSourceVelocities = sbEditParameter.isUpdateallsources();

		for (SchedBlock schedBlock : schedBlocksInSGToEdit) {
			for (FieldSource fieldSource : schedBlock.getFieldSource()) {
				if (updateAllSourceVelocities
						|| StringUtils.equalsIgnoreCase(fieldSource.getSourceName(), sbEditParameter.getSourcename())) {

					// Validation makes velocity and Z exclusive, so at most one of
					// updateSourceVelocity and updateZ runs for a source.
					Optional<String> apdmVelocityReferenceSystem = Optional.empty();
					Optional<Double> newVelocitySpeed = Optional.empty();
					Optional<Double> newZ = Optional.empty();

					// now get all the actual physical quantities they want recorded
					// the doppler type is mapped (and so checked) and applied to the source
					if (newVelocity.getDopplertype() != null)
						fieldSource.getSourceVelocity()
								.setDopplerCalcType(BatchOTXMLUnitMapper.mapDopplerType(newVelocity.getDopplertype()));
					if (newVelocity.getReferenceframe() != null)
						apdmVelocityReferenceSystem = Optional
								.of(BatchOTXMLUnitMapper.mapVelocityReferenceType(newVelocity.getReferenceframe()));
					if (newVelocity.getVelocity() != null)
						newVelocitySpeed = Optional.of(newVelocity.getVelocity());
					Optional<String> newVelocitySpeedUnit;
					// The unit is mapped only when given. An absent unit leaves the existing unit
					// in place.
					if (newVelocity.getUnit() != null)
						newVelocitySpeedUnit = Optional.of(BatchOTXMLUnitMapper.mapVelocityUnitType(newVelocity.getUnit()));
					else
						newVelocitySpeedUnit = Optional.empty();
					if (newVelocity.getZ() != null)
						newZ = Optional.of(newVelocity.getZ());

					// now update
					newVelocitySpeed.ifPresent(v -> updateSourceVelocity(v, newVelocitySpeedUnit, fieldSource));
					// This runs before updateZ, so fromRedshift is called on a velocity that
					// already carries the new reference system.
					apdmVelocityReferenceSystem
							.ifPresent(referenceSystemName -> fieldSource.getSourceVelocity().setReferenceSystem(referenceSystemName));

					newZ.ifPresent(z -> updateZ(z, fieldSource));
				}
			}
		}
	}

	/**
	 * The redshift is converted through the source's existing Velocity and copied into that same
	 * object, so the field source keeps its original instance. The doppler calculation type is
	 * taken from the computed velocity.
	 */
	private void updateZ(@NonNull Double z, @NonNull FieldSource fieldSource) {
		Velocity newVelocity = fieldSource.getSourceVelocity();
		// Using the existing source velocity object, create a new velocity based on the
		// new Z.
		Velocity newSourceVelocity = newVelocity.fromRedshift(z);
		// now see if you need to coerce the velocity units to match the existing ones
		// in the field source.
		// e.g. the new velocity might get created with km/s, while the old velocity
		// might be in mm/s
		Speed newSourceVelocitySpeed = newSourceVelocity.getCenterVelocity();
		newSourceVelocitySpeed.convertToUnit(newVelocity.getCenterVelocity().getUnit());
		// now set the values in the existing source Velocity structure with the new
		// velocity.
		newVelocity.getCenterVelocity().setContentAndUnit(newSourceVelocitySpeed);
		newVelocity.setDopplerCalcType(newSourceVelocity.getDopplerCalcType());
		consoleOutput(
				"Field source " + fieldSource.getSourceName() + " velocity changed to " + newVelocity + " (z=" + z + ")");
	}

	/**
	 * Only the value is replaced. Without a unit the number is read in the existing unit, e.g.
	 * existing 10 km/s with new value 20 gives 20 km/s.
	 */
	private void updateSourceVelocity(@NonNull Double v, @NonNull Optional<String> velocityUnit,
			@NonNull FieldSource fieldSource) {
		Speed speed = fieldSource.getSourceVelocity().getCenterVelocity();
		speed.setContent(v);
		velocityUnit.ifPresent(u -> speed.setUnit(u));
		
		consoleOutput("Updating velocity of field source " + fieldSource.getSourceName() + " to " + speed);
	}

	private void updateSBCoordinates(@NonNull List<SchedBlock> schedBlocksInSGToEdit,
			@NonNull SBEditParameters sbEditParameter) throws UnableToCompleteActionException {
		// update coordinates for field source
		CoordinatesType requestedCoordinates = sbEditParameter.getCoordinates();
		if (requestedCoordinates == null) {
			return;
		}

		String sourceName = sbEditParameter.getSourcename();
		CoordinatesRecord coordinateRecord = getAPDMCoordinates(requestedCoordinates);
		// True when updateallsources is set. Then every field source in the selected SBs is
		// updated regardless of its name.
		boolean recordMetaSource = sbEditParameter.isUpdateallsources();

		for (SchedBlock schedBlock : schedBlocksInSGToEdit) {
			for (FieldSource fieldSource : schedBlock.getFieldSource()) {

				if (StringUtils.equalsIgnoreCase(fieldSource.getSourceName(), sourceName) || recordMetaSource) {
					SkyCoordinates targetCenter = fieldSource.getTargetCenter();

					// RA and Dec are applied separately and in degrees. An omitted one keeps its
					// current value.
					coordinateRecord.ra().ifPresent(b -> targetCenter
							.setLongitude(Longitude.createLongitude(b.doubleValue(), Longitude.UNIT_DEG)));
					coordinateRecord.dec().ifPresent(c -> targetCenter
							.setLatitude(Latitude.createLatitude(c.doubleValue(), Latitude.UNIT_DEG)));
										
					consoleOutput("Updating coordinates of " + fieldSource.getSourceName() + " in SB " + schedBlock.getName());
				}
			}

		}
	}
}
