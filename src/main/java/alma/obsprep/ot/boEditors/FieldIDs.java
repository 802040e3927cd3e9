/*
 * Holds the field ids that models and form editors share as static constants, grouped by the
 * business object whose model or editor uses them. Each is made once, when the class is first
 * initialized, by f from a string name. The string is mostly the constant's name without the FID
 * suffix; the exceptions are noted where they occur.
 */
package alma.obsprep.ot.boEditors;

import alma.obsprep.guiutil.mvc.FieldID;

/**
 * The field ids that models publish and form editors show. Values: text fields show toString()
 * and send a String, check boxes take and send a Boolean, combo boxes take and send the item.
 */
public final class FieldIDs {

	/**
	 * The constructor is private because the class only carries constants and is never
	 * instantiated.
	 */
	private FieldIDs() {
	}

	/**
	 * Each call builds a new FieldID, so every constant below is its own object, made once during
	 * static initialization in the order of declaration.
	 */
	private static FieldID f(String name) {
		return new FieldID(name);
	}

	// ObsUnit / ObsUnitSet (ObsUnitModel, ObsUnitSetModel)
	public static final FieldID nameFID = f("name");
	public static final FieldID statusFID = f("status");
	public static final FieldID noteFID = f("note");
	public static final FieldID arrayRequestedFID = f("arrayRequested");
	public static final FieldID userPriorityFID = f("userPriority");
	public static final FieldID tacPriorityFID = f("tacPriority");
	public static final FieldID bandpassAccuracyFID = f("bandpassAccuracy");
	public static final FieldID polarizationAccuracyFID = f("polarizationAccuracy");
	public static final FieldID unitDepExecCountFID = f("unitDepExecCount");
	public static final FieldID unitDepExprFID = f("unitDepExpr");
	public static final FieldID controlScriptFID = f("controlScript");
	public static final FieldID scienceProcessingScriptFID = f("scienceProcessingScript");
	public static final FieldID runSciencePipelineFID = f("runSciencePipeline");
	public static final FieldID projectTypeFID = f("projectType");
	/**
	 * Quantities come as a Value id and a Units id, so a number and its unit are published and
	 * sent separately; an editor of one quantity needs both ids.
	 */
	public static final FieldID maximumTimeValueFID = f("maximumTimeValue");
	public static final FieldID maximumTimeUnitsFID = f("maximumTimeUnits");
	public static final FieldID estimatedTimeValueFID = f("estimatedTimeValue");
	public static final FieldID estimatedTimeUnitsFID = f("estimatedTimeUnits");
	public static final FieldID pointingAccuracyValueFID = f("pointingAccuracyValue");
	public static final FieldID pointingAccuracyUnitsFID = f("pointingAccuracyUnits");
	public static final FieldID unitDepDelayValueFID = f("unitDepDelayValue");
	public static final FieldID unitDepDelayUnitsFID = f("unitDepDelayUnits");
	public static final FieldID unitDepMarginValueFID = f("unitDepMarginValue");
	public static final FieldID unitDepMarginUnitsFID = f("unitDepMarginUnits");
	public static final FieldID angularResolutionValueFID = f("angularResolutionValue");
	public static final FieldID angularResolutionUnitsFID = f("angularResolutionUnits");
	public static final FieldID velocityResolutionValueFID = f("velocityResolutionValue");
	public static final FieldID velocityResolutionUnitsFID = f("velocityResolutionUnits");
	/**
	 * Velocity resolution has three ids beyond its value and units, five in all.
	 */
	public static final FieldID velocityResolutionSystemFID = f("velocityResolutionSystem");
	public static final FieldID velocityResolutionDopplerFID = f("velocityResolutionDoppler");
	public static final FieldID velocityResolutionRedshiftFID = f("velocityResolutionRedshift");
	public static final FieldID tbSensitivityValueFID = f("tbSensitivityValue");
	public static final FieldID tbSensitivityUnitsFID = f("tbSensitivityUnits");
	public static final FieldID rmsGoalValueFID = f("rmsGoalValue");
	public static final FieldID rmsGoalUnitsFID = f("rmsGoalUnits");

	// SchedBlock (SchedBlockModel)
	public static final FieldID entityIDFID = f("entityID");
	public static final FieldID standardModeFID = f("standardMode");
	public static final FieldID modeNameFID = f("modeName");
	public static final FieldID modeTypeFID = f("modeType");
	public static final FieldID baselineCalFID = f("baselineCal");
	public static final FieldID polarisationFID = f("polarisation");
	public static final FieldID obsProcScriptFID = f("obsProcScript");
	public static final FieldID repeatCountFID = f("repeatCount");
	/**
	 * The count and the indefinite flag are separate ids, so each is published and sent on its
	 * own.
	 */
	public static final FieldID indefiniteRepeatFID = f("indefiniteRepeat");
	public static final FieldID runQuicklookFID = f("runQuicklook");
	/**
	 * This constant and the four from maxAllowedBeamAxialRatio through nominalConfiguration have
	 * no FID suffix; their string is the whole constant name, and they are used by these names as
	 * they stand.
	 */
	public static final FieldID requiresTPAntennas = f("requiresTPAntennas");
	public static final FieldID representativeTargetFID = f("representativeTarget");
	public static final FieldID representativeBandFID = f("representativeBand");
	public static final FieldID imagingDynamicRangeFID = f("imagingDynamicRange");
	public static final FieldID spectralDynamicRangeFID = f("spectralDynamicRange");
	public static final FieldID maxAllowedBeamAxialRatio = f("maxAllowedBeamAxialRatio");
	public static final FieldID desiredAngularResolution = f("desiredAngularResolution");
	public static final FieldID desiredLAS = f("desiredLAS");
	public static final FieldID nominalConfiguration = f("nominalConfiguration");
	/**
	 * The string starts with sb, so it differs from the maximumTime ids of the ObsUnit group;
	 * every string in this class is distinct.
	 */
	public static final FieldID sbMaximumTimeValueFID = f("sbMaximumTimeValue");
	public static final FieldID sbMaximumTimeUnitsFID = f("sbMaximumTimeUnits");
	public static final FieldID representativeFrequencyValueFID = f("representativeFrequencyValue");
	public static final FieldID representativeFrequencyUnitsFID = f("representativeFrequencyUnits");
	public static final FieldID minAcceptableAngResolutionValueFID = f("minAcceptableAngResolutionValue");
	public static final FieldID minAcceptableAngResolutionUnitsFID = f("minAcceptableAngResolutionUnits");
	public static final FieldID maxAcceptableAngResolutionValueFID = f("maxAcceptableAngResolutionValue");
	public static final FieldID maxAcceptableAngResolutionUnitsFID = f("maxAcceptableAngResolutionUnits");
	public static final FieldID maxPWVCValueFID = f("maxPWVCValue");
	public static final FieldID maxPWVCUnitsFID = f("maxPWVCUnits");
	public static final FieldID seeingValueFID = f("seeingValue");
	public static final FieldID seeingUnitsFID = f("seeingUnits");
	public static final FieldID phaseStabilityValueFID = f("phaseStabilityValue");
	public static final FieldID phaseStabilityUnitsFID = f("phaseStabilityUnits");
	public static final FieldID maxWindVelocityValueFID = f("maxWindVelocityValue");
	public static final FieldID maxWindVelocityUnitsFID = f("maxWindVelocityUnits");
	public static final FieldID minAllowedHaValueFID = f("minAllowedHaValue");
	public static final FieldID minAllowedHaUnitsFID = f("minAllowedHaUnits");
	public static final FieldID maxAllowedHaValueFID = f("maxAllowedHaValue");
	public static final FieldID maxAllowedHaUnitsFID = f("maxAllowedHaUnits");
	/**
	 * The constant names contain Model and the strings do not, so code that looks ids up by string
	 * must use bwForSpectraDynamicRangeValue and bwForSpectraDynamicRangeUnits.
	 */
	public static final FieldID bwForSpectraDynamicRangeModelValueFID = f("bwForSpectraDynamicRangeValue");
	public static final FieldID bwForSpectraDynamicRangeModelUnitsFID = f("bwForSpectraDynamicRangeUnits");
	/** SchedBlockTemporalTabbedModel: start and end of the first temporal constraint, as yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. */
	public static final FieldID temporalStartTimeFID = f("temporalStartTime");
	/**
	 * It uses the same timestamp format as the start-time id above it.
	 */
	public static final FieldID temporalEndTimeFID = f("temporalEndTime");

	// ObsProject (ObsProjectEditor)
	public static final FieldID projectNameFID = f("projectName");
	/**
	 * projectName is a separate string from name in the ObsUnit group, so the project editor and
	 * the ObsUnit editors use different ids.
	 */
	public static final FieldID versionFID = f("version");
	public static final FieldID isCommissioningFID = f("isCommissioning");
	public static final FieldID projectCodeFID = f("projectCode");
	public static final FieldID piNameFID = f("piName");
	public static final FieldID isDDTFID = f("isDDT");
	public static final FieldID timeOfCreationFID = f("timeOfCreation");

	// ObsProposal (ObsProposalEditor; the proposal type is ObsProposalEditor.PROPOSALTYPE_FID)
	public static final FieldID titleFID = f("title");
	/**
	 * abstract is reserved in Java only as an identifier; as a string it is an ordinary name, and
	 * the constant keeps the FID suffix.
	 */
	public static final FieldID abstractFID = f("abstract");
	public static final FieldID scientificCategoryFID = f("scientificCategory");
	public static final FieldID dateReceivedFID = f("dateReceived");

	// ObservingGroup (ObservingGroupEditor): the ordered targets, a Target[]
	public static final FieldID orderedTargetsFID = f("orderedTargets");

	// SpectralSpec (SpectralSpecFormEditor)
	public static final FieldID receiverBandFID = f("receiverBand");
	public static final FieldID receiverTypeFID = f("receiverType");
	public static final FieldID transitionNameFID = f("transitionName");
	public static final FieldID lo1FrequencyFID = f("lo1Frequency");
	public static final FieldID correlatorTypeFID = f("correlatorType");
	public static final FieldID baseBandCountFID = f("baseBandCount");
	/**
	 * The spectral-spec group ends with the button id below, which a button built by makeButton
	 * sends to the model when pressed.
	 */
	public static final FieldID dataRateFID = f("dataRate");
	/** A button: the model computes the LO solutions of the spectral spec. */
	public static final FieldID calculateLOSolutionsFID = f("calculateLOSolutions");

	// ObservingParameters (ObservingParameterEditor)
	public static final FieldID obsParamTypeFID = f("obsParamType");
	public static final FieldID dataOriginFID = f("dataOrigin");
	public static final FieldID useHotLoadFID = f("useHotLoad");
	public static final FieldID defaultIntegrationTimeFID = f("defaultIntegrationTime");
	/**
	 * It is followed by usedByTargetsFID, whose value is a Target[] rather than the String that
	 * text fields send.
	 */
	public static final FieldID sensitivityGoalFID = f("sensitivityGoal");
	/** The targets that use a part, a Target[]. */
	public static final FieldID usedByTargetsFID = f("usedByTargets");

	// Calibration setup of a science goal (CalibrationSetupEditor)
	/** A button: the model adds a new calibration target for the intended use sent and returns it. */
	public static final FieldID addCalibrationTargetFID = f("addCalibrationTarget");
	/** The model removes the CalibrationTargetParameters sent. */
	public static final FieldID removeCalibrationTargetFID = f("removeCalibrationTarget");
}
