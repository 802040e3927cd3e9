/*
 * Applies batch edits to scheduling blocks (SBs) of projects held in the archive. The constructor
 * validates every requested action first. startAction then works through each action in turn: it
 * fetches the project, picks SBs by UID, by name or by science goals, runs each field updater over
 * them, and stores the project once all its SB edits are done. Every updater scans the same JAXB
 * element list of one SBUpdateParameters, acts only on its own field name, and changes the SB
 * objects of the fetched project in place. Any failure ends the run, but projects already stored
 * stay stored.
 */
package alma.obsprep.ot.scripting;

import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.Preconditions;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.WeatherConstraints;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.scripting.bindings.Angle;
import alma.obsprep.ot.scripting.bindings.Coordinates;
import alma.obsprep.ot.scripting.bindings.EditSBAction;
import alma.obsprep.ot.scripting.bindings.Frequency;
import alma.obsprep.ot.scripting.bindings.IntentType;
import alma.obsprep.ot.scripting.bindings.Length;
import alma.obsprep.ot.scripting.bindings.ReceiverbandType;
import alma.obsprep.ot.scripting.bindings.SBUpdateParameters;
import alma.obsprep.ot.scripting.bindings.Speed;
import alma.obsprep.ot.scripting.bindings.TargetChange;
import alma.obsprep.ot.scripting.bindings.Time;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.JAXBElement;

import lombok.NonNull;

import org.apache.commons.lang.StringUtils;

/**
 * Performer for the <EditSB> action, which holds one list of edit requests grouped by project.
 */
public class EditSBPerformer extends P2GXMLActionPerformer implements
		P2GActionInterface {

	/**
	 * Each entry names one project UID and its SB edits; startAction handles the entries in list
	 * order and stores each project separately.
	 */
	private final List<EditSBAction> editSBActions;

	/**
	 * Validation runs inside the constructor, so bad input fails before any project is fetched
	 * from the archive.
	 */
	@SuppressWarnings("unused")
	EditSBPerformer(@NonNull BatchOT batchOTHelper,
					@NonNull List<EditSBAction> editSBActions,
					boolean sbUidServiceAvailable)
			throws P2GXMLActionPerformer.InputParameterValidationException {
		super(sbUidServiceAvailable, batchOTHelper);
		// Set before validation so that validation messages are prefixed with the action name.
		actionName = "<EditSB>";
		this.editSBActions = editSBActions;

		// Validate bits in this action
		validateRequestedActions();
	}

	/**
	 * Checks the input only, without archive access: the project UID format, that UID and SB name
	 * are not both given, and that representative coordinates and frequency are well formed.
	 */
	@Override
	public void validateRequestedActions() throws InputParameterValidationException {
		for (EditSBAction requestedEditSBAction : editSBActions) {
			// verifyUID decides the accepted UID format; a rejected UID aborts validation of every
			// remaining action.
			if (!verifyUID(requestedEditSBAction.getProjectuid())) {
				throw new InputParameterValidationException(actionName + ": " + "The UID " + requestedEditSBAction.getProjectuid() + " is not specified correctly");
			}

			for (SBUpdateParameters requestedSBEdit : requestedEditSBAction.getSb()) {
				// Only the UID plus name pair is rejected here; the rule that exactly one selector
				// is given, counting science goals too, is enforced later in startAction.
				if (StringUtils.isNotEmpty(requestedSBEdit.getUid())
						&& StringUtils.isNotEmpty(requestedSBEdit.getSbname())) {
					throw new InputParameterValidationException("The SB's name (" + requestedSBEdit.getSbname() + ") "
									+ "and UID has been specified - only one of which can be specified");
				}
				// Element local names select the field; elements whose name or value type does not
				// match a checked field pass through unchecked.
				for (JAXBElement<?> fields : requestedSBEdit.getDescriptionOrMinhaOrMaxha()) {
					String fieldName = fields.getName().getLocalPart();
					// Check the representative coordinates entered are ok
					if (fieldName.equals("representativecoordinates") && fields.getValue() instanceof Coordinates) {
						// The label passed on is the UID and SB name joined together, used only to
						// identify the SB in error messages.
						try {
							validateSBCoordinateChangeParameters(((Coordinates) fields.getValue()).getCoordinates(), requestedSBEdit.getUid() + requestedSBEdit.getSbname());
						} catch (InvalidCoordinateException e) {
							throw new InputParameterValidationException(e);
						}
					}
					// Check the representative frequency entered is ok
					if (fieldName.equals("representativefrequency")
							&& fields.getValue() instanceof Frequency) {
						// Frequency failures are rethrown with the message only, while coordinate
						// failures keep the original exception as the cause.
						try {
							validateValidFrequency(
									(Frequency) fields.getValue(),
									requestedSBEdit.getUid()
											+ requestedSBEdit.getSbname());
						} catch (P2GXMLActionPerformer.InvalidFrequencyException e) {
							throw new InputParameterValidationException(e.getMessage());
						}
					}
				}
			}

		}
	}

	/**
	 * For each action, one project is fetched and mutated for all its SB edits, then stored once;
	 * a throw partway through leaves that project unstored.
	 */
	@Override
	public void startAction() throws UnableToCompleteActionException {
		for (EditSBAction requestedEditSBAction : editSBActions) {
			consoleOutput("Updating SB parameters in the project " + requestedEditSBAction.getProjectuid());
			// All SB edits of this action work on this one in-memory copy, which is what gets
			// stored at the end.
			ProjectTopLevelEntities projectTLEs = fetchProjectFromArchive(requestedEditSBAction.getProjectuid());

			for (SBUpdateParameters requestedSBEdit : requestedEditSBAction.getSb()) {
				// Re-read for every SB edit so that a science-goal filter from a previous edit
				// does not narrow the next one.
				ScienceGoal[] scienceGoalInObsProgram = projectTLEs.getObsProgram().getAbstractScienceGoalScienceGoal();

				boolean sciencegoalsSpecified = StringUtils.isNotEmpty(requestedSBEdit.getSciencegoals());
				boolean uidSpecified = StringUtils.isNotEmpty(requestedSBEdit.getUid());
				boolean sbNameSpecified = StringUtils.isNotEmpty(requestedSBEdit.getSbname());

				// If any science goals
				if (sciencegoalsSpecified) {
					// Resolved before the selector check, so an unknown goal name is reported even
					// when other selectors are also given.
					scienceGoalInObsProgram = getRequestedScienceGoals(requestedSBEdit.getSciencegoals(), scienceGoalInObsProgram);

				}
				// Only one of sciencegoals, uid or SB name may be specified
				if (!(sbNameSpecified ^ uidSpecified ^ sciencegoalsSpecified)) {
					consoleOutput("Only one of sbuid, sbname or sciencegoals can be specified");
					throw new UnableToCompleteActionException("Only one of uid, sbname or sciencegoals can be specified");
				}

				// Filled by exactly one branch below; the science-goal branch collects every SB of
				// the chosen goals.
				ArrayList<SchedBlock> schedBlocksInSGToEdit = new ArrayList<>();

				if (uidSpecified) {
					schedBlocksInSGToEdit.addAll(getSBsToEditedByUID(requestedEditSBAction.getProjectuid(), scienceGoalInObsProgram, requestedSBEdit.getUid()));
				} else if (sbNameSpecified) {
					schedBlocksInSGToEdit.addAll(getSBsToBeEditedUsingSBName(requestedEditSBAction.getProjectuid(),
							scienceGoalInObsProgram,
							requestedSBEdit.getSbname()));
				} else if (sciencegoalsSpecified) {
					schedBlocksInSGToEdit.addAll(getSBsInScienceGoals(scienceGoalInObsProgram));
				}

				// An empty selection stops the whole run instead of silently skipping the edit.
				if (schedBlocksInSGToEdit.isEmpty() )
					throw new UnableToCompleteActionException("No SBs can be found to edit for the project " + requestedEditSBAction.getProjectuid() );

				// Each updater looks for its own field names only, so this order matters only for
				// which field's error is raised first; earlier updates stay applied in memory when
				// a later one throws.
				updateSBDescription(requestedSBEdit, schedBlocksInSGToEdit);
				updateSBHourAngle(requestedSBEdit, schedBlocksInSGToEdit);
				updateSBTargets(requestedSBEdit, schedBlocksInSGToEdit);
				updateSBPhaseStability(requestedSBEdit, schedBlocksInSGToEdit);
				updateSBMaxPWVC(requestedSBEdit, schedBlocksInSGToEdit);
				updateSBAngularResolution(requestedSBEdit, schedBlocksInSGToEdit);
				updateSeeing(requestedSBEdit, schedBlocksInSGToEdit);
				updateMaxWindVelocity(requestedSBEdit, schedBlocksInSGToEdit);
				updateRepresentativeReceiverBand(requestedSBEdit, schedBlocksInSGToEdit);
				updateRepresentativeFrequency(requestedSBEdit, schedBlocksInSGToEdit);
				updateRepresentativeCoordinates(requestedSBEdit, schedBlocksInSGToEdit);
			}

			// Any store failure is turned into UnableToCompleteActionException, and the run stops
			// before the next project.
			try {
				storeProject(projectTLEs.getObsProject(),"SBs in project " + requestedEditSBAction.getProjectuid() + " updated in archive");
			} catch (Exception e) {
				consoleOutput("Unable to store project " + requestedEditSBAction.getProjectuid() + " : " + e.getMessage());
				throw new UnableToCompleteActionException(e.getMessage());
			}

		}
	}


	/**
	 * Both axes are given in degrees. RA and Dec are each optional, so giving only Dec changes the
	 * latitude and leaves the longitude as it was.
	 */
	private void updateRepresentativeCoordinates(
			@NonNull SBUpdateParameters requestedSBEdit, @NonNull ArrayList<SchedBlock> schedBlocksInSGToEdit)
			throws UnableToCompleteActionException {
		for (JAXBElement<?> elements : requestedSBEdit
				.getDescriptionOrMinhaOrMaxha()) {
			String feildName = elements.getName().getLocalPart();
			if (feildName.equals("representativecoordinates")
					&& elements.getValue() instanceof Coordinates) {
				Coordinates coordinates = (Coordinates) elements.getValue();
				// Converted once per element and then applied to every selected SB.
				CoordinatesRecord apdmCoordinates = getAPDMCoordinates(coordinates
						.getCoordinates());
				for (SchedBlock schedBlock : schedBlocksInSGToEdit) {
					SkyCoordinates representativeCoordinates = schedBlock
							.getSchedulingConstraints()
							.getRepresentativeCoordinates();
					// Mutates the SB's existing SkyCoordinates object in place rather than
					// replacing it.
					apdmCoordinates.ra().ifPresent(
							ra -> representativeCoordinates.setLongitude(Longitude
									.createLongitude(ra, Longitude.UNIT_DEG)));
					apdmCoordinates.dec().ifPresent(
							dec -> representativeCoordinates.setLatitude(Latitude
									.createLatitude(dec, Latitude.UNIT_DEG)));
					consoleOutput("Updating representative coordinates of "
							+ schedBlock.getName() + " to "
							+ representativeCoordinates);
				}
			}

		}
	}

	/**
	 * Sets the same representative frequency on every selected SB; the input was already checked
	 * by validateValidFrequency.
	 */
	private void updateRepresentativeFrequency(
			@NonNull SBUpdateParameters requestedSBEdit, @NonNull List<SchedBlock> schedBlocksInSGToEdit) throws UnableToCompleteActionException {
		String feildName;
		for (JAXBElement<?> fields : requestedSBEdit
				.getDescriptionOrMinhaOrMaxha()) {
			feildName = fields.getName().getLocalPart();
			if (feildName.equals("representativefrequency")
				&&	fields.getValue() instanceof Frequency) {
				alma.valuetypes.Frequency frequency;
				// The mapping is repeated for each SB, so a unit error appears on the first SB
				// before any SB is changed.
				for (SchedBlock schedBlock : schedBlocksInSGToEdit) {
					try {
						frequency = BatchOTXMLUnitMapper
								.mapFrequency((Frequency) fields.getValue());
					} catch (BatchOTXMLUnitMapper.UnitMappingErrorException e) {
						throw new UnableToCompleteActionException(e.getMessage());
					}
					schedBlock.getSchedulingConstraints()
							.setRepresentativeFrequency(frequency);
					consoleOutput("Updating representative frequency of "
							+ schedBlock.getName() + " to " + frequency);
				}

			}
		}
	}

	/**
	 * The band is mapped to the APDM band string by mapRxb and written to each SB's scheduling
	 * constraints.
	 */
	private void updateRepresentativeReceiverBand(
			@NonNull SBUpdateParameters requestedSBEdit, @NonNull ArrayList<SchedBlock> schedBlocksInSGToEdit) {
		for (JAXBElement<?> elements : requestedSBEdit
				.getDescriptionOrMinhaOrMaxha()) {
			String feildName = elements.getName().getLocalPart();
			if (feildName.equals("representativereceiverband")
					&& elements.getValue() instanceof ReceiverbandType) {
				ReceiverbandType band = (ReceiverbandType) elements.getValue();
				for (SchedBlock schedBlock : schedBlocksInSGToEdit) {
					String rxBand = BatchOTXMLUnitMapper.mapRxb(band);
					schedBlock.getSchedulingConstraints().setRepresentativeReceiverBand(rxBand);
					consoleOutput("Updating representative receiver band " + " in " + schedBlock.getName() + " to " + rxBand);
				}

			}
		}
	}

	/**
	 * Concatenates the SBs of each given goal in goal order; a goal listed twice adds its SBs
	 * twice.
	 */
	private Collection<? extends SchedBlock> getSBsInScienceGoals(
			ScienceGoal[] scienceGoalInObsProgram) {
		ArrayList<SchedBlock> sbs = new ArrayList<>();
		for (ScienceGoal sciencegoal : scienceGoalInObsProgram) {
			sbs.addAll(SchedBlockWorker
					.findSBsInSG((AbstractScienceGoal) sciencegoal));
		}

		return sbs; 
	}

	/**
	 * Turns a comma-separated list of goal names into the matching goals, in request order, and
	 * fails on the first name that matches no goal.
	 */
	private ScienceGoal[] getRequestedScienceGoals(
					@NonNull String scienceGoals, @NonNull ScienceGoal[] scienceGoalsInObsProgram) throws UnableToCompleteActionException {
		boolean isScienceGoalFound = false;
		ArrayList<ScienceGoal> modifialbleScienceList = new ArrayList<>();

		// Add all the requested science goals to an array
		for (String scienceGoalStringTemp : StringUtils.split(scienceGoals,
				",")) {
			// Reset per requested name, so one missing name fails even when the earlier names were
			// found.
			isScienceGoalFound = false;
			for (ScienceGoal chkScienceGoal : scienceGoalsInObsProgram) {
				// Both sides are trimmed, so "SG1, SG2" matches goals named "SG1" and "SG2"; the
				// first goal with an equal name wins.
				if (chkScienceGoal.getName().trim()
						.equals(scienceGoalStringTemp.trim())) {
					modifialbleScienceList.add(chkScienceGoal);
					isScienceGoalFound = true;
					break;
				}
			}
			// Have to make sure the science goal has been found
			if (!isScienceGoalFound) {
				// Reported both on the console and in the exception, which aborts the whole
				// action.
				consoleOutput("Unable to find the science goal "
						+ scienceGoalStringTemp + " in the project");
				throw new UnableToCompleteActionException(actionName + " " + "Unable to find the science goal "
								+ scienceGoalStringTemp + " in the project");

			}
		}
		// Convert the list to an array
		scienceGoalsInObsProgram = modifialbleScienceList
				.stream()
				.toArray(ScienceGoal[]::new);

		return scienceGoalsInObsProgram;
	}

	/**
	 * The speed is mapped once; each SB gets its own deepCopy, so no two SBs share the speed
	 * object.
	 */
	private void updateMaxWindVelocity(@NonNull SBUpdateParameters requestedSBEdit, @NonNull List<SchedBlock> schedBlocksInSGToEdit)
					throws UnableToCompleteActionException {
		String feildName;
		for (JAXBElement<?> feilds : requestedSBEdit
				.getDescriptionOrMinhaOrMaxha()) {
			feildName = feilds.getName().getLocalPart();
			if (feildName.equals("maxwindvelocity")
					&& feilds.getValue() instanceof Speed) {
				Speed maxWindVelComponent = (Speed) feilds
						.getValue();
				alma.valuetypes.Speed maxWindVel;
				try {
					maxWindVel =  BatchOTXMLUnitMapper
							.mapSpeed(maxWindVelComponent);
				} catch (BatchOTXMLUnitMapper.UnitMappingErrorException e) {
					throw new UnableToCompleteActionException(e);
				}

				schedBlocksInSGToEdit.
						stream().
						forEach(schedBlock -> {
							WeatherConstraints weatherConstraints;
							weatherConstraints = schedBlock
									.getPreconditions()
									.getWeatherConstraints();
							consoleOutput("Updating max wind velocity in " + schedBlock.getName() + " to " + maxWindVel);
							weatherConstraints.setMaxWindVelocity(maxWindVel
									.deepCopy());
						});
			}

		}

	}

	/**
	 * A seeing angle below zero degrees is rejected before any SB is touched, so a bad value
	 * leaves every SB unchanged.
	 */
	private void updateSeeing(@NonNull SBUpdateParameters requestedSBEdit, @NonNull List<SchedBlock> schedBlocksInSGToEdit)
					throws UnableToCompleteActionException {
		String feildName;
		for (JAXBElement<?> feilds : requestedSBEdit
				.getDescriptionOrMinhaOrMaxha()) {
			feildName = feilds.getName().getLocalPart();
			if (feildName.equals("seeing")
					&& feilds.getValue() instanceof Angle) {
				Angle seeingAngleComponent = (Angle) feilds
						.getValue();
				alma.valuetypes.Angle seeingAngle;
				try {
					seeingAngle = BatchOTXMLUnitMapper
							.mapAngle(seeingAngleComponent);
				} catch (BatchOTXMLUnitMapper.UnitMappingErrorException e) {
					throw new UnableToCompleteActionException(e);
				}

				// Zero itself is accepted, because only strictly smaller angles fail isLessThan.
				if(seeingAngle.isLessThan(alma.valuetypes.Angle.createAngleDegs(0.0))){
					consoleOutput("The seeing angle is less than zero");
					throw new UnableToCompleteActionException("The seeing angle is less than zero");
				}
				schedBlocksInSGToEdit
				.stream()
				.forEach(schedBlock -> {
					WeatherConstraints weatherConstraints;
					weatherConstraints = schedBlock
							.getPreconditions()
							.getWeatherConstraints();
					consoleOutput("Updating seeing in " + schedBlock.getName() + " to " + seeingAngle);
					weatherConstraints.setSeeing(seeingAngle
							.deepCopy());
				});
			}

		}

	}

	/**
	 * Handles maxar and minar separately in the same loop, so a request may set either bound alone
	 * or both.
	 */
	private void updateSBAngularResolution(
			@NonNull SBUpdateParameters requestedSBEdit, @NonNull List<SchedBlock> schedBlocksInSGToEdit)
			throws UnableToCompleteActionException {
		String feildName;
		for (JAXBElement<?> feilds : requestedSBEdit
				.getDescriptionOrMinhaOrMaxha()) {
			feildName = feilds.getName().getLocalPart();
			if (feildName.equals("maxar")
					&& feilds.getValue() instanceof Angle) {
				Angle maxARComponent = (Angle) feilds
						.getValue();
				alma.valuetypes.Angle maxAR;
				// Use the mapper
				try {
					maxAR = BatchOTXMLUnitMapper.mapAngle(maxARComponent);
				} catch (BatchOTXMLUnitMapper.UnitMappingErrorException e) {
					throw new UnableToCompleteActionException(e);
				}
				schedBlocksInSGToEdit
						.stream()
						.forEach(schedBlock -> {
							schedBlock.getSchedulingConstraints()
									.setMaxAcceptableAngResolution(maxAR);
							consoleOutput("Updating maxAR in " + schedBlock.getName());
						});
			}

			// Independent of the maxar branch; one element can match at most one of the two names.
			if (feildName.equals("minar")
					&& feilds.getValue() instanceof Angle) {
				Angle minARComponent = (Angle) feilds
						.getValue();
				alma.valuetypes.Angle minAR;
				// Use the mapper
				try {
					minAR = BatchOTXMLUnitMapper.mapAngle(minARComponent);
				} catch (BatchOTXMLUnitMapper.UnitMappingErrorException e) {
					throw new UnableToCompleteActionException(e);
				}
				schedBlocksInSGToEdit
						.stream()
						.forEach(schedBlock -> {
							schedBlock.getSchedulingConstraints()
									.setMinAcceptableAngResolution(minAR);
							consoleOutput("Updating minAR in " + schedBlock.getName());
						});
			}

		}
	}

	/**
	 * The PWV limit is mapped as a Length and copied per SB into its weather constraints.
	 */
	private void updateSBMaxPWVC(@NonNull SBUpdateParameters requestedSBEdit, @NonNull List<SchedBlock> schedBlocksInSGToEdit)
					throws UnableToCompleteActionException {
		String feildName;
		for (JAXBElement<?> feilds : requestedSBEdit
				.getDescriptionOrMinhaOrMaxha()) {
			feildName = feilds.getName().getLocalPart();
			if (feildName.equals("maxpwvc")
					&& feilds.getValue() instanceof Length) {
				Length maxPWVCComponent = (Length) feilds
						.getValue();
				alma.valuetypes.Length maxPWVC;
				try {
					maxPWVC = BatchOTXMLUnitMapper.mapLength(maxPWVCComponent);
				} catch (BatchOTXMLUnitMapper.UnitMappingErrorException e) {
					throw new UnableToCompleteActionException(e);
				}
				schedBlocksInSGToEdit
						.stream()
						.forEach(schedBlock -> {
							WeatherConstraints weatherConstraints;
							weatherConstraints = schedBlock.getPreconditions()
									.getWeatherConstraints();
							consoleOutput("Updating PWVC in " + schedBlock.getName() + " to " + maxPWVC);
							weatherConstraints.setMaxPWVC(maxPWVC.deepCopy());
						});
			}
		}
	}

	/**
	 * The phase stability angle is mapped once and deep-copied into each SB's weather constraints.
	 */
	private void updateSBPhaseStability(
			@NonNull SBUpdateParameters requestedSBEdit,
			@NonNull List<SchedBlock> schedBlocksInSGToEdit
	) throws UnableToCompleteActionException {
		String feildName;
		for (JAXBElement<?> feilds : requestedSBEdit
				.getDescriptionOrMinhaOrMaxha()) {
			feildName = feilds.getName().getLocalPart();
			if (feildName.equals("phasestability")
					&& feilds.getValue() instanceof Angle) {
				Angle phaseStabilityComponent = (Angle) feilds.getValue();
				alma.valuetypes.Angle phaseStability;
				try {
					phaseStability = BatchOTXMLUnitMapper.mapAngle(phaseStabilityComponent);
				} catch (BatchOTXMLUnitMapper.UnitMappingErrorException e) {
					throw new UnableToCompleteActionException(e);
				}

				schedBlocksInSGToEdit
						.stream()
						.forEach(schedBlock -> {
							WeatherConstraints weatherConstraints;
							weatherConstraints = schedBlock.getPreconditions()
									.getWeatherConstraints();
							consoleOutput("Updating phase stability in " + schedBlock.getName() + " to " + phaseStability);
							weatherConstraints.setPhaseStability(phaseStability
									.deepCopy());
						});
			}

		}
	}

	/**
	 * Any element whose value is a TargetChange is handled, whatever its name. The change applies
	 * to every target that carries the given intent in any selected SB.
	 */
	private void updateSBTargets(
			@NonNull SBUpdateParameters requestedSBEdit, @NonNull List<SchedBlock> schedBlocksInSGToEdit)
			throws UnableToCompleteActionException {
		for (JAXBElement<?> elements : requestedSBEdit
				.getDescriptionOrMinhaOrMaxha()) {
			if (elements.getValue() instanceof TargetChange) {
				TargetChange targetChange = (TargetChange) elements.getValue();

				List<Target> targetsOfIntentToChange;
				ObsType calType;
				try {
					IntentType givenIntent = targetChange.getIntent();
					// Targets are gathered across all selected SBs at once, so one TargetChange
					// edits matching targets in every SB.
					targetsOfIntentToChange = BatchOTXMLUnitMapper.fetchSBTargets(givenIntent,	schedBlocksInSGToEdit);
					// Map the intent to the correct apdm's CalObsParams
					calType = BatchOTXMLUnitMapper.mapIntentToAPDMCalType(givenIntent);
				} catch (BatchOTXMLUnitMapper.UnitMappingErrorException e) {
					throw new UnableToCompleteActionException(e);
				}

				// No matching targets is only logged; the edit then does nothing and the run goes
				// on.
				if (targetsOfIntentToChange.isEmpty()) {
					consoleOutput("Cannot find any targets which match the intent " + calType +  " for this action"
							);
				}
				for (Target target : targetsOfIntentToChange) {
					CalibratorParameters calObsParameters =
							target.getObservingParameters(calType);

					for (JAXBElement<?> changes : targetChange
							.getIntegrationtimeOrCycletimeOrSearchradius()) {
						String adjType = changes.getName().getLocalPart();
						Object value = changes.getValue();
						// integrationtime and cycletime go to the target's calibrator parameters
						// for the mapped intent; searchradius goes to the target's query source.
						// Any other name aborts the run.
						switch (adjType) {
							case "integrationtime":
								setIntegrationTime(calObsParameters, value);
								break;
							case "cycletime":
								setCycleTime(calObsParameters, value);
								break;
							case "searchradius":
								setSearchRadius(target,value);
								break;
							default:
								throw new UnableToCompleteActionException("Unknown intent field " + adjType);
						}
					}

				}
			}
		}
	}

	/**
	 * Allowed only when the target's field source is a query; any other source type aborts before
	 * the value is checked.
	 */
	private void setSearchRadius(@NonNull Target targetForIntent, @NonNull Object searchRadius) throws UnableToCompleteActionException {
		// Checked first, so a wrong value type on a non-query source reports the source error
		// rather than the type error.
		if (!targetForIntent.getFieldSource().getIsQuery()) {
			throw new UnableToCompleteActionException("Only query sources can have their search radius changed");
		}

		// The value must be the scripting Angle binding; it is mapped to an APDM Angle before it
		// is set.
		if (searchRadius instanceof Angle) {
			QuerySource querySource = targetForIntent.getFieldSource()
					.getQuerySource();

			alma.valuetypes.Angle searchRadiusAngle;
			try {
				searchRadiusAngle = BatchOTXMLUnitMapper
						.mapAngle((Angle) searchRadius);

				if (searchRadiusAngle.isLessThan(alma.valuetypes.Angle.createAngleDegs(0.0))) {
					consoleOutput("Only query sources can have their search radius changed");

				}

				consoleOutput("Setting search radius to " + searchRadiusAngle + " for intent " + targetForIntent.getFieldSource().getSourceName());
				querySource.setSearchRadius(searchRadiusAngle);

			} catch (BatchOTXMLUnitMapper.UnitMappingErrorException e) {
				throw new UnableToCompleteActionException(e);
			}

		} else {
			throw new UnableToCompleteActionException("Expected value to be of type Angle");
		}
	}

	/**
	 * Maps the Time binding and sets it as the calibrator cycle time; the log shows it in minutes.
	 */
	private void setCycleTime(CalibratorParameters calObsParameters,
	Object value
	) throws UnableToCompleteActionException {
		if (value instanceof Time) {
            alma.valuetypes.Time newCycleTime;
            try {
				// Create new time
				newCycleTime = BatchOTXMLUnitMapper.mapTime((Time) value);
				// Set cycle time
				calObsParameters.setCycleTime(newCycleTime);
				consoleOutput("Setting cycle time to " + newCycleTime.getMins() + " for " + calObsParameters.getName() );
			} catch (BatchOTXMLUnitMapper.UnitMappingErrorException e) {
				throw new UnableToCompleteActionException(e);
			}

		} else {
			throw new UnableToCompleteActionException("Expected value to be of type Time");
		}
	}

	/**
	 * Same flow as setCycleTime, but sets the default integration time of the calibrator
	 * parameters.
	 */
	private void setIntegrationTime(@NonNull CalibratorParameters calObsParameters,
	@NonNull Object value
	) throws UnableToCompleteActionException {


		if (value instanceof Time) {
            alma.valuetypes.Time newIntegrationTime;
            try {
				// Create new time
				newIntegrationTime = BatchOTXMLUnitMapper.mapTime((Time) value);
				// Set integration time
				calObsParameters.setDefaultIntegrationTime(newIntegrationTime);
				consoleOutput("Setting integration time to " + newIntegrationTime.getMins() + " for " + calObsParameters.getName() );
			} catch (BatchOTXMLUnitMapper.UnitMappingErrorException e) {
				throw new UnableToCompleteActionException(e);
			}

		} else {
			throw new UnableToCompleteActionException("Expected value to be of type Time");
		}
	}

	/**
	 * Writes minha and maxha into each SB's preconditions as UserAngle copies.
	 */
	private void updateSBHourAngle(
			@NonNull SBUpdateParameters requestedSBEdit, @NonNull List<SchedBlock> schedBlocksInSGToEdit
	) throws UnableToCompleteActionException {
		for (JAXBElement<?> elements : requestedSBEdit
				.getDescriptionOrMinhaOrMaxha()) {
			// Matches by value type first, so every Angle-valued field, including seeing, maxar,
			// minar and phasestability, goes through mapUserAngle before its name is checked. A
			// mapping error on any of them stops the run.
			if (elements.getValue() instanceof Angle) {
			    UserAngle hourAngle;
			    try {
					hourAngle = BatchOTXMLUnitMapper
					. mapUserAngle((Angle) elements.getValue());
				} catch (BatchOTXMLUnitMapper.UnitMappingErrorException e) {
					throw new UnableToCompleteActionException(e);
				}

				// Read after the mapping; only minha and maxha are written, and other Angle fields
				// are converted but ignored here.
				String feildName = elements.getName().getLocalPart();

				schedBlocksInSGToEdit
				.stream()
				.forEach(schedBlock -> {
					Preconditions precondtions;
					precondtions = schedBlock.getPreconditions();
					// Each SB gets its own deepCopy, so later changes to one SB's bound do not
					// reach the others.
					if (feildName.equals("minha")) {
						consoleOutput("Updating minHA in " + schedBlock.getName());
						precondtions.setMinAllowedHA(hourAngle
								.deepCopy());
					} else if (feildName
							.equals("maxha")) {
						consoleOutput("Updating maxHA in " + schedBlock.getName());
						precondtions.setMaxAllowedHA(hourAngle
								.deepCopy());
					}

				});

			}

		}
	}

	/**
	 * Sets the SB note from a description element; a null or empty description leaves the notes
	 * unchanged.
	 */
	private void updateSBDescription(
			@NonNull SBUpdateParameters requestedSBEdit, @NonNull List<SchedBlock> schedBlocksInSGToEdit
	) {
		for (JAXBElement<?> elements : requestedSBEdit
				.getDescriptionOrMinhaOrMaxha()) {

			String feildName = elements.getName().getLocalPart();
			if (feildName.equals("description")
					&& elements.getValue() instanceof String) {
				String sbDescription = (String) elements.getValue();
				// isNotEmpty lets a description of only spaces through; after trimming it is
				// stored as an empty note.
				if (StringUtils.isNotEmpty(sbDescription))
					schedBlocksInSGToEdit
							.stream()
							.forEach(schedBlock -> {
								consoleOutput("Updating SB description for " + schedBlock.getName() + " to " + sbDescription);
								// Trimmed before it is stored, while the log line above shows the
								// untrimmed text.
								schedBlock.setNote(sbDescription.trim());
								});
			}
		}
	}
}
