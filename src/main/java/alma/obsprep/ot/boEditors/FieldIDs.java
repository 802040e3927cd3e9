package alma.obsprep.ot.boEditors;

import alma.obsprep.guiutil.mvc.FieldID;

/** The field ids shared by the form editors and their models (compared by identity). */
public final class FieldIDs {

	private FieldIDs() {
	}

	public static final FieldID nameFID = new FieldID("nameFID");
	public static final FieldID statusFID = new FieldID("statusFID");
	public static final FieldID noteFID = new FieldID("noteFID");
	public static final FieldID entityIDFID = new FieldID("entityIDFID");
	public static final FieldID projectNameFID = new FieldID("projectNameFID");
	public static final FieldID versionFID = new FieldID("versionFID");
	public static final FieldID isCommissioningFID = new FieldID("isCommissioningFID");
	public static final FieldID arrayRequestedFID = new FieldID("arrayRequestedFID");
	public static final FieldID userPriorityFID = new FieldID("userPriorityFID");
	public static final FieldID tacPriorityFID = new FieldID("tacPriorityFID");
	public static final FieldID bandpassAccuracyFID = new FieldID("bandpassAccuracyFID");
	public static final FieldID polarizationAccuracyFID = new FieldID("polarizationAccuracyFID");
	public static final FieldID maximumTimeValueFID = new FieldID("maximumTimeValueFID");
	public static final FieldID maximumTimeUnitsFID = new FieldID("maximumTimeUnitsFID");
	public static final FieldID estimatedTimeValueFID = new FieldID("estimatedTimeValueFID");
	public static final FieldID estimatedTimeUnitsFID = new FieldID("estimatedTimeUnitsFID");
	public static final FieldID pointingAccuracyValueFID = new FieldID("pointingAccuracyValueFID");
	public static final FieldID pointingAccuracyUnitsFID = new FieldID("pointingAccuracyUnitsFID");
	public static final FieldID unitDepDelayValueFID = new FieldID("unitDepDelayValueFID");
	public static final FieldID unitDepDelayUnitsFID = new FieldID("unitDepDelayUnitsFID");
	public static final FieldID unitDepMarginValueFID = new FieldID("unitDepMarginValueFID");
	public static final FieldID unitDepMarginUnitsFID = new FieldID("unitDepMarginUnitsFID");
	public static final FieldID unitDepExecCountFID = new FieldID("unitDepExecCountFID");
	public static final FieldID unitDepExprFID = new FieldID("unitDepExprFID");
	public static final FieldID controlScriptFID = new FieldID("controlScriptFID");
	public static final FieldID scienceProcessingScriptFID = new FieldID("scienceProcessingScriptFID");
	public static final FieldID runSciencePipelineFID = new FieldID("runSciencePipelineFID");
	public static final FieldID projectTypeFID = new FieldID("projectTypeFID");
	public static final FieldID angularResolutionValueFID = new FieldID("angularResolutionValueFID");
	public static final FieldID angularResolutionUnitsFID = new FieldID("angularResolutionUnitsFID");
	public static final FieldID velocityResolutionValueFID = new FieldID("velocityResolutionValueFID");
	public static final FieldID velocityResolutionUnitsFID = new FieldID("velocityResolutionUnitsFID");
	public static final FieldID velocityResolutionSystemFID = new FieldID("velocityResolutionSystemFID");
	public static final FieldID velocityResolutionDopplerFID = new FieldID("velocityResolutionDopplerFID");
	public static final FieldID velocityResolutionRedshiftFID = new FieldID("velocityResolutionRedshiftFID");
	public static final FieldID tbSensitivityValueFID = new FieldID("tbSensitivityValueFID");
	public static final FieldID tbSensitivityUnitsFID = new FieldID("tbSensitivityUnitsFID");
	public static final FieldID rmsGoalValueFID = new FieldID("rmsGoalValueFID");
	public static final FieldID rmsGoalUnitsFID = new FieldID("rmsGoalUnitsFID");
	public static final FieldID standardModeFID = new FieldID("standardModeFID");
	public static final FieldID modeNameFID = new FieldID("modeNameFID");
	public static final FieldID modeTypeFID = new FieldID("modeTypeFID");
	public static final FieldID baselineCalFID = new FieldID("baselineCalFID");
	public static final FieldID polarisationFID = new FieldID("polarisationFID");
	public static final FieldID obsProcScriptFID = new FieldID("obsProcScriptFID");
	public static final FieldID repeatCountFID = new FieldID("repeatCountFID");
	public static final FieldID indefiniteRepeatFID = new FieldID("indefiniteRepeatFID");
	public static final FieldID sbMaximumTimeValueFID = new FieldID("sbMaximumTimeValueFID");
	public static final FieldID sbMaximumTimeUnitsFID = new FieldID("sbMaximumTimeUnitsFID");
	public static final FieldID runQuicklookFID = new FieldID("runQuicklookFID");
	public static final FieldID requiresTPAntennas = new FieldID("requiresTPAntennas");
	public static final FieldID representativeTargetFID = new FieldID("representativeTargetFID");
	public static final FieldID representativeBandFID = new FieldID("representativeBandFID");
	public static final FieldID representativeFrequencyValueFID = new FieldID("representativeFrequencyValueFID");
	public static final FieldID representativeFrequencyUnitsFID = new FieldID("representativeFrequencyUnitsFID");
	public static final FieldID bwForSpectraDynamicRangeModelValueFID = new FieldID("bwForSpectraDynamicRangeModelValueFID");
	public static final FieldID bwForSpectraDynamicRangeModelUnitsFID = new FieldID("bwForSpectraDynamicRangeModelUnitsFID");
	public static final FieldID minAcceptableAngResolutionValueFID = new FieldID("minAcceptableAngResolutionValueFID");
	public static final FieldID minAcceptableAngResolutionUnitsFID = new FieldID("minAcceptableAngResolutionUnitsFID");
	public static final FieldID maxAcceptableAngResolutionValueFID = new FieldID("maxAcceptableAngResolutionValueFID");
	public static final FieldID maxAcceptableAngResolutionUnitsFID = new FieldID("maxAcceptableAngResolutionUnitsFID");
	public static final FieldID imagingDynamicRangeFID = new FieldID("imagingDynamicRangeFID");
	public static final FieldID spectralDynamicRangeFID = new FieldID("spectralDynamicRangeFID");
	public static final FieldID maxPWVCValueFID = new FieldID("maxPWVCValueFID");
	public static final FieldID maxPWVCUnitsFID = new FieldID("maxPWVCUnitsFID");
	public static final FieldID seeingValueFID = new FieldID("seeingValueFID");
	public static final FieldID seeingUnitsFID = new FieldID("seeingUnitsFID");
	public static final FieldID phaseStabilityValueFID = new FieldID("phaseStabilityValueFID");
	public static final FieldID phaseStabilityUnitsFID = new FieldID("phaseStabilityUnitsFID");
	public static final FieldID maxWindVelocityValueFID = new FieldID("maxWindVelocityValueFID");
	public static final FieldID maxWindVelocityUnitsFID = new FieldID("maxWindVelocityUnitsFID");
	public static final FieldID minAllowedHaValueFID = new FieldID("minAllowedHaValueFID");
	public static final FieldID minAllowedHaUnitsFID = new FieldID("minAllowedHaUnitsFID");
	public static final FieldID maxAllowedHaValueFID = new FieldID("maxAllowedHaValueFID");
	public static final FieldID maxAllowedHaUnitsFID = new FieldID("maxAllowedHaUnitsFID");
	public static final FieldID desiredAngularResolution = new FieldID("desiredAngularResolution");
	public static final FieldID desiredLAS = new FieldID("desiredLAS");
	public static final FieldID nominalConfiguration = new FieldID("nominalConfiguration");
	public static final FieldID maxAllowedBeamAxialRatio = new FieldID("maxAllowedBeamAxialRatio");
}
