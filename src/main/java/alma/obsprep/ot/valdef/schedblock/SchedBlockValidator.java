package alma.obsprep.ot.valdef.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ObsUnitControl;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.UnitDependencies;
import alma.obsprep.bo.obsproject.data.ObsProjectData;
import alma.obsprep.bo.obsproject.data.ObsUnitData;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.DGCReferenceCalParameters;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.OpticalPointingParameters;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.PolarizationCalParameters;
import alma.obsprep.bo.schedblock.RadiometricPointingParameters;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SchedBlockControl;
import alma.obsprep.bo.schedblock.SchedulingConstraints;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.bo.schedblock.TemporalConstraints;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.obsprep.services.experts.ObservingModeExpert;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.util.Convert;
import alma.obsprep.util.MiscUtils;
import alma.obsprep.util.astro.SkyPoint;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Magnitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.data.AngleData;
import alma.valuetypes.data.LatitudeData;
import alma.valuetypes.data.TimeData;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import jsky.coords.WorldCoords;

import lombok.NonNull;

/**
 * Validates a {@link SchedBlock} and reports the problems found into a {@link ProblemListModel}.
 */
public class SchedBlockValidator extends AbstractValidator {

	/**
	 * In degrees; the comparison converts it to arcminutes first.
	 */
	private static final double MAX_SEPARATION_REP_COORDS_DEGS=2.5;
	
	// The AlmaPolicies singleton provides the policy parameters
	static private AlmaPolicies almaPolicies = AlmaPolicies.getInstance();
	/**
	 * Read once when the class is loaded; a later policy change does not affect this limit.
	 */
	static final int MAX_TEXTAREA_CHARACTERS = almaPolicies.getMaxTextAreaCharacters();
	static final String PLEASE_SELECT_ANOTHER_POLARIZATION_CALIBRATOR =
			"Please select another polarization calibrator";
	static final String THE_SELECTED_POLARIZATION_CALIBRATOR_IS_TOO_CLOSE_TO_THE_TARGET =
			"The selected polarization calibrator is too close to the target";

	public SchedBlockValidator() {
		setValidatorThreadSafe(true);
	}
	
	@Override
	protected void localValidate(BusinessObject bo, ProblemListModel plm) {
		
		SchedBlock sb = (SchedBlock)bo;
		
		// Remove illegal characters from name 
		String n = sb.getName();
		// Validation writes the sanitized name back into the SB, so running it changes the object
		// being validated.
		sb.setName(MiscUtils.getSanitizedSourceName(n));
		
		// Validate schedblock description
		final int l = sb.getNote().length();

		if (l > MAX_TEXTAREA_CHARACTERS) {
			plm.add(
				DefaultProblem.createError(
						"Description contains too many characters ("+l+")",
						"Select the SchedBlock node in the Program tab and edit your description (max "+MAX_TEXTAREA_CHARACTERS+" characters)", 
						sb)
			);
		}

		// Get the Control and the ObsUnitCtrl
		SchedBlockControl sbc = sb.getSchedBlockControl();
		// Check first that SB max time is valid
		{
			double maxTimeInSec = sbc.getSBMaximumTime().getContentInUnits(TimeData.UNIT_S);
			if (maxTimeInSec <= 0.0) {
				plm.add(
						DefaultProblem.createError(
								"SB Maximum time is not valid",
								"Set the maximum time allowed for the schedblock to a sensible value", 
								sb)
					);
			}
		}

		ObsUnitControl ouctrl = sb.getObsUnitControl();

		// The guard avoids building the log strings when fine logging is off.
		if(Log.logger(this).fine()) {
			Log.logger(this).fine("**** Before EET checks ****");
			Log.logger(this).fine("**** Estimated Execution Time :" + ouctrl.getEstimatedExecutionTime());
			Log.logger(this).fine("**** Aggregated Execution Count :" + ouctrl.getAggregatedExecutionCount());
		}
		

		// Only zero values are filled from the control block, so a time already set on the
		// ObsUnitControl is kept.
		if(ouctrl.getEstimatedExecutionTime().isZero()){
			ouctrl.setEstimatedExecutionTime(sbc.calcEstimatedTime());
		}

		// Same rule as the estimated time: a non-zero maximum time is left untouched.
		if(ouctrl.getMaximumTime().isZero()){
			ouctrl.setMaximumTime(sbc.calcMaxTime());
		}

		// ouctrl.getAggregatedExecutionCount() returns int
		if (ouctrl.getAggregatedExecutionCount() == 0 ) {
			// The aggregated count is filled only when it is 0; a non-zero count is kept.
			ouctrl.setAggregatedExecutionCount(sbc.getExecutionCount());
		}
		
		if(Log.logger(this).fine()) {
			Log.logger(this).fine("**** After checks ****");
			Log.logger(this).fine("**** Estimated Execution Time :" + ouctrl.getEstimatedExecutionTime());
			Log.logger(this).fine("**** Aggregated Execution Count :" + ouctrl.getAggregatedExecutionCount());
		}

		// Either indefiniteRepeat = true or the execution count > 0.  
		
		if (!sbc.getIndefiniteRepeat()) {
			
			// Execution count: 
			//  1_or_more || indef
			
			if (sbc.getExecutionCount() < 1) {
				plm.add(
						DefaultProblem.createError(
							"Execution count is < 0 and indefinite repeat is not set", 
							"Either choose indefinite repeat or set a positive repeat count", 
							sb)
						);
			}
		}
		
		// Validation for mode type
		ObservingModeExpert ep = ObservingModeExpert.getInstance();

		String mn = sb.getModeName();
		
		if (!sb.getModeType().equals(ep.getModeTypeForMode(mn))){
			plm.add(
					DefaultProblem.createWarning(
							"Mode type is not consistent with mode name",
							"Please check your mode setup", 
							sb)
					);			
		}
		
		// Validation for standard mode
		if (sb.getStandardMode()!=ep.isStandardMode(mn)){
			plm.add(
					DefaultProblem.createWarning(
							"Standard mode flag is not consistent with mode name",
							"Please check your mode setup", 
							sb)
					);						
		}
		
		// The observing procedure script must not be blank
		String pr = sb.getObsProcedure().getObsProcScript().trim();
		
		if (pr.isEmpty() || pr.length()==0) {
			plm.add(
					DefaultProblem.createWarning(
							"Observing procedure appears to be empty or blank",
							"Please ensure you have entered a valid observing script or script name", 
							bo)
					);			
		}
	
		// StandardInterferomety mode requires > 1 group
		if (sb.getModeName().equals("StandardInterferomety") && sb.getObservingGroupCount()<2) {
			plm.add(
					DefaultProblem.createError(
							"Standard Interferometry mode requires at least two observing groups", 
							"Please add groups to match the observing mode description", 
							sb)
					);						
		}
		
		// Rebuild the required receiver bands from the spectral specs of the targets
		sb.getSchedulingConstraints().clearRequiredReceiverBands();
		HashSet<String> rbs=new HashSet<String>();
		
		Target[] targets=sb.getTarget();
		for (Target target : targets) {
		  Object abstractInstrumentSpec = target.getAbstractInstrumentSpec();
		  // Targets whose instrument spec is not a SpectralSpec contribute no receiver band.
		  if (abstractInstrumentSpec instanceof SpectralSpec) {
		    SpectralSpec spectralSpec = (SpectralSpec)abstractInstrumentSpec;
		    rbs.add(spectralSpec.getReceiverBandName());
		  }
		}
		
		for (String rb:rbs) {
		  sb.getSchedulingConstraints().addRequiredReceiverBands(rb);
		}
		
		validateScienceTargetsHaveValidAngularSeparation(bo,plm,sb);
		
		validateOpticalPointingTargets(plm, sb);
		validateRadiometricPointingTargets(plm, sb);
		
		// A Broken SB is an error, while a suspended one is only a warning.
		if (sb.getStatus().equals(ObsUnitData.STATUS_BROKEN)) {
			plm.add(
					DefaultProblem.createError("SchedBlock is marked Broken",
							"Either terminate the SB or fix the SB and mark it as repaired", 
							sb)
					);						
		}
		
		if (sb.getStatus().equals(ObsUnitData.STATUS_CSVSUSPENDED)) {
			plm.add(
					DefaultProblem.createWarning("Observations of this SchedBlock are suspended",
							"Use the 'Resume' option if you wish to resume observations of this SchedBlock", 
							sb)
					);						
		}
		
		validateTemporalConstraints(plm, sb);
		
		validateUnitDependencies(plm, sb);
		
		validateSpatialProximityOfRepresentativeCoordinates(bo,plm,sb);
		
		validateTPSpectralLegalTimingParameterSetup(bo, plm, sb);
		
		detectMultipleSpectralSpecs(plm,sb);

		validatePolarizationCalibrator(plm, sb);
	}


	/**
	 * Performs a validation on the {@link PolarizationCalParameters polarization calibrator}
	 * to ensure that it is at least outside half the beam-size of a/any {@link ScienceParameters}'
	 * Target. The beam size is that of 7-m antennae for stand-alone ACA, otherwise of 12-m antennae.
	 * @param plm The bag of {@link ProblemListModel problems} into which this method should place
	 *   any validation errors (<code>NonNull</code>).
	 * @param sb The SchedBlock being inspected (<code>NonNull</code>).
	 */
	void validatePolarizationCalibrator(@NonNull final ProblemListModel plm, @NonNull final SchedBlock sb) {
		// Only proceed to analysis if there is at least one defined instance of a PolarizationCalParameters
		final List<Target> polPrimeTargetList = sb.getAllTargets(PolarizationCalParameters.polarizationParametersFilter)
				.stream()
				.filter(t -> !t.getFieldSource().getIsQuery())
				.collect(Collectors.toList());
		// Query field sources are excluded up front. If only query calibrators exist, nothing is
		// checked.
		if (polPrimeTargetList.isEmpty()) return; // Nothing to analyse -- in particular, no polarization calibrator
		// If we're here, we have a PolarizationCalParameter
		try {
			final Object parent = sb.getParentScienceGoal();
			// Without a ScienceGoal parent there is no representative frequency or array choice,
			// so the check is skipped with no problem reported.
			if (!(parent instanceof ScienceGoal)) return;
			final ScienceGoal sg = (ScienceGoal)parent;
			// Find the primary beam size of this SB
			final Antenna primaryBeamAngularDeterminantAntenna =
					(sg.isStandAloneACA() ? Antenna.ANTENNA_7M : Antenna.ANTENNA_12M);
			final Angle angularPrimaryBeamSize =
					primaryBeamAngularDeterminantAntenna.getBeamSize(
							sg.getPerformanceParameters().getRepresentativeFrequency());
			// The science target list is fetched once and reused for every calibrator, so each
			// calibrator is compared with every science target.
			final List<Target> scienceParametersList = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
			// The Polarization calibrator must not be within the primary beam of any science target
			polPrimeTargetList.stream()
				.forEach((t) -> {
					scienceParametersList.stream()
						.forEach((u) -> {
							checkTargetOverlaps(t, u, angularPrimaryBeamSize, plm);
						});
				});
		} catch (final SchedBlock.UnableToFindParentScienceGoalException e) {
			Log.logger(SchedBlockValidator.class).warning(
					"Unable to determine the parent science goal of the schedblock " + sb.getName());
			return; // Can't perform meaningful analysis in the absence of this information
		}
	}
	
	private void checkTargetOverlaps(@NonNull final Target polarizationCalibrator, @NonNull final Target scienceTarget,
			@NonNull final Angle primaryBeam, @NonNull final ProblemListModel plm) {
		// Two targets overlap if they are less than primaryBeam apart divided by two
		// (i.e., they are in the half-power contour with respect to *each* other).
		// No point checking if the polarization calibrator is a query
		if (polarizationCalibrator.getFieldSource().getIsQuery()) return;
		final SkyPoint polSkyPoint = polarizationCalibrator.getFieldSource()
				.getSourceCoordinates().getAbsoluteSkyPointInICRSDeg();
		final SkyPoint scienceSkyPoint = scienceTarget.getFieldSource()
				.getSourceCoordinates().getAbsoluteSkyPointInICRSDeg();
		// WorldCoords.dist returns arcminutes, so it is compared with half the beam in arcminutes.
		// For example, a 1' primary beam flags any calibrator closer than 0.5' to a science
		// target.
		if (Math.abs(
				WorldCoords.dist(
						polSkyPoint.getX(),
						polSkyPoint.getY(),
						scienceSkyPoint.getX(),
						scienceSkyPoint.getY())) < (primaryBeam.getArcmin() / 2)) {
			plm.add(
				DefaultProblem.createError(
					THE_SELECTED_POLARIZATION_CALIBRATOR_IS_TOO_CLOSE_TO_THE_TARGET, 
					PLEASE_SELECT_ANOTHER_POLARIZATION_CALIBRATOR, 
					polarizationCalibrator));
		}
	}

	/**
	 * For SBs requesting the TP array, checks that the expert parameter "nTuningCycle", if present,
	 * is an integer matching the value implied by the timing setup of the rectangle-pattern
	 * science targets.
	 * @param bo business object being validated
	 * @param plm the problem list to report into
	 * @param sb the {@link SchedBlock} being validated
	 */
	private void validateTPSpectralLegalTimingParameterSetup(@NonNull BusinessObject bo,
			@NonNull ProblemListModel plm, @NonNull SchedBlock sb) {
		// Only SBs requesting the TP array carry the nTuningCycle timing check.
		if(!sb.getObsUnitControl().getArrayRequested().equals(Array.ARRAY_TP.getName())){
			return;
		}
 
		sb.getExpertParameterList().stream()
		.filter(x->x.getKeyword().equals("nTuningCycle"))
		.findFirst()
		.ifPresent(nTuningCycleParameter->{
			/*
			 * check user's declaration against 'real' value; if the user's value differs produce warning
			 */
			for(Target target:sb.getAllTargets(ScienceParameters.scienceParametersFilter)){
				
				final int nTuningCycle;
				try {
					// The value is parsed inside the target loop, so SBs with no science targets
					// never parse it and never report a bad integer. On failure the return leaves
					// the lambda, so the error is added only once.
					nTuningCycle = Integer.valueOf(nTuningCycleParameter.getValue());
				} catch (NumberFormatException e) {
					plm.add(
							DefaultProblem.createError("The nTuningCycle expert parameter should be an integer", 
									"Adjust the nTuningCycle expert parameter", 
										bo)
							);
					return;
				}
				
				FieldSource pf=target.getFieldSource();
				Object fieldPattern = pf.getFieldPattern();
				if (fieldPattern instanceof RectanglePattern) {
				 	final RectanglePattern rectanglePattern = (RectanglePattern)fieldPattern;
					final int rows = rectanglePattern.getRowCount();
					if(target.getFirstScienceParameters().isPresent()){
						ScienceParameters sp = target.getFirstScienceParameters().get();
						// Expected cycles are integration time over (rows × subscan duration),
						// rounded to the nearest integer. For example, 600 s / (10 rows × 30 s)
						// gives 2. With zero rows the double quotient is infinite and the int cast
						// yields Integer.MAX_VALUE.
						final int expectedNTuningCycle = (int) Math
								.round(sp.getIntegrationTime().getSecs() / (rows * sp.getSubScanDuration().getSecs()));
						if(expectedNTuningCycle != nTuningCycle){
							plm.add(DefaultProblem.createWarning(
									String.format("The nTuningCycle expert parameter should be %d for "
									+ "field source %s",expectedNTuningCycle,pf.getSourceName()), 
									"Adjust the timing setup of the SB", 
										bo)
							);
							// The first mismatching target ends the check, so at most one warning
							// is reported per SB.
							return;
						}
					}
				}
			}
		});
	}


	private void validateSpatialProximityOfRepresentativeCoordinates(
			@NonNull BusinessObject bo, @NonNull ProblemListModel plm,
			@NonNull SchedBlock sb) {
		
		// Compare the location of the representative target with the representative coordinates
		
		SchedulingConstraints sco = sb.getSchedulingConstraints();
		FieldSource fs = sco.getRepresentativeTarget().getFieldSource();
		SkyCoordinates rc = sco.getRepresentativeCoordinates();
		SkyPoint repTargetSP = null;
		
		// A non-sidereal source without an ephemeris has no fixed position to measure from. Only
		// the 0,0 default of the representative coordinates is checked, and the distance test is
		// skipped.
		if (fs.getNonSiderealMotion() && !fs.isEphemerisSource()) {
			//
			// Did we inherit the default values of 0 degrees?
			//
			if (rc.isDefaultCoordinates()) {
				plm.add(
						DefaultProblem.createWarning(
								"The Representative Coordinates are 0, 0", 
								"Set the coordinates correctly in Performance Goals and Scheduling Constraints", 
								bo)
						);
			}
			// Return in every non-sidereal non-ephemeris case, warning or not, so repTargetSP is
			// never read while null.
			return;
			
		} else {
			repTargetSP = fs.getSourceCoordinates().getAbsoluteSkyPointInICRSDeg();
			if (repTargetSP==null) {
				Log.logger(SchedBlockValidator.class).warning(
						"representative target sky point should not be null at this point ");
				return;
			}
		}

		
		SkyPoint rcSP = rc.getAbsoluteSkyPointInICRSDeg();
		
		
		double d = WorldCoords.dist(repTargetSP.getX(), repTargetSP.getY(), rcSP.getX(), rcSP.getY());
		// The distance is in arcmin
		if (d>MAX_SEPARATION_REP_COORDS_DEGS*60.0) {
			plm.add(DefaultProblem.createWarning(
					"Representative Coordinates are > 2.5\u00B0 from the Representative Target", 
					"Set the coordinates correctly in Performance Goals and Scheduling Constraints", 
					bo));
		}
	}



	/** Checks that SBs do not depend on SBs that do not exist. 
	 * 
	 * @param plm the problem list to report into
	 * @param sb the SchedBlock being validated
	 */
	private void validateUnitDependencies(ProblemListModel plm,
			SchedBlock sb) {
		final UnitDependencies ud = sb.getUnitDependencies();
        
        List<SchedBlock> sbList = new ArrayList<>();
		try {
			sbList = SchedBlockExpert.getAllSBsInObsProgram();
		} catch (SchedBlock.UnableToFindParentScienceGoalException e) {
			Log.logger(SchedBlockValidator.class).warning("Cannot find all SBs in the project");
		}
		
		// If the SB list cannot be fetched, the list stays empty and no dependency errors are
		// reported rather than flagging every dependency.
		if (sbList.isEmpty()) return;
		
		// if one of the SBs in the depList of the SB is not found among all SBs of the project,
		// it represents a stray dependency.
		for (String sbDep : ud.getDependencyList()) {
			
			// Dependencies are matched against the entity IDs of all SBs in the program.
			Object sbDepInAllSubtreeSBs = sbList.stream()
				.filter(x -> x.getEntityID().equals(sbDep))
				.findAny()
				.orElse(null);
			if (sbDepInAllSubtreeSBs == null) {
				plm.add(DefaultProblem.createError("There is a dependency on SB ("+sbDep+") but this does not exist.", 
						"Edit the dependency list such that all SBs exist.", 
						sb));
			}
		}
	}

	private void validateTemporalConstraints(
			@NonNull ProblemListModel plm, @NonNull SchedBlock sb) {

		// If there is no temporal constraint return immediately
		List<TemporalConstraints> lTC = Arrays.asList(sb.getTemporalConstraints());
		
		// With no temporal constraints the SB has no time window to check.
		if (lTC.isEmpty()) return;
		
		// Now and every constraint are converted to GMT so before/after comparisons use one time
		// zone.
		final Calendar now = MiscUtils.convertToGmt(new GregorianCalendar());
		
		{
			boolean allConstraintsValid = true;
			
			for(TemporalConstraints tc : lTC) {
				
				Calendar sTC=MiscUtils.convertToGmt(Convert.convertToCalendar(tc.getStartTime()));
				Calendar eTC=MiscUtils.convertToGmt(Convert.convertToCalendar(tc.getEndTime()));
				
				if (sTC.after(eTC)) {
					plm.add(DefaultProblem.createError(
							"SB " + sb.getName() + " has a start time which is after its end time.", 
							"Change the time constraints such that the SB could be observed", 
							sb));
					allConstraintsValid=false; 
				}
			}
			
			// Only check the constraints against now for valid constraints of SBs in Ready
			
			if (!allConstraintsValid || !sb.getStatus().equals(ObsProjectData.STATUS_READY) ) {
				return;
			}		
		}
		
		boolean allTCsInPast = true;

		for(TemporalConstraints tc : lTC) {
		
			
			Calendar sTC=MiscUtils.convertToGmt(Convert.convertToCalendar(tc.getStartTime()));
			Calendar eTC=MiscUtils.convertToGmt(Convert.convertToCalendar(tc.getEndTime()));

			// Standard (future start) case
			final boolean startInFuture = sTC.after(now) && eTC.after(now);
			// Constraint includes now case
			final boolean constraintSpansNow = sTC.before(now) && eTC.after(now);
			
			// One constraint that ends after now keeps the SB observable, so the loop stops at the
			// first one found.
			if(startInFuture || constraintSpansNow) {
				// we don't need to consider the next constraint
				allTCsInPast = false;
				break;
			}

		}
		
		// This error is also raised when no constraint ends after now.
		if (allTCsInPast) {
			plm.add(DefaultProblem.createError(
					"SB " + sb.getName() + " is in Ready, but all its time constraints are in the past", 
					"Change the time constraints such that the SB could be observed", 
					sb));
		}
	}
	

	private void validateScienceTargetsHaveValidAngularSeparation(
			BusinessObject bo, ProblemListModel plm, SchedBlock sb) {
		
		List<Target> targets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
		for(Target target: targets) {
			
			FieldSource fs = target.getFieldSource();
			if (fs == null) continue;
			
			if (fs.getNonSiderealMotion()) continue;
			
			SkyPoint sp = fs.getSourceCoordinates().getAbsoluteSkyPointInICRSDeg();

			for (Target otherTarget: targets) {
				FieldSource otherFs=otherTarget.getFieldSource();
				if (otherFs==null) continue;
				if (!otherTarget.hasScienceParameters()) continue;  // Skip this field source as it is not a science target
				if (otherFs.getNonSiderealMotion()) continue;
				
				SkyPoint otherSp = otherFs.getSourceCoordinates().getAbsoluteSkyPointInICRSDeg();
				
				double cd=almaPolicies.getMaxConeDiameter().getContentInUnits(AngleData.UNIT_DEG);
				
				double seperation=WorldCoords.dist(otherSp.getX(), otherSp.getY(), sp.getX(), sp.getY());			
				// The cone diameter is converted from degrees to arcminutes to match dist. For
				// example, 10° gives 600'. Every ordered pair is checked, including a target
				// against itself (distance 0).
				if (seperation>cd*60.0) {
					plm.add(DefaultProblem.createWarning(
							"Spread of science target positions is large (> "+cd+" deg.)", 
							"Consider putting some of the targets into separate science goals", 
							bo));
					// Stop at the first pair that is too far apart so the SB gets a single spread
					// warning.
					return;
				}
			}
		}
	}
	
	private void validateRadiometricPointingTargets (@NonNull ProblemListModel plm, @NonNull SchedBlock sb) {
		
		for(int i=0;i<sb.getTargetCount();i++) {
			Target target = sb.getTarget(i);
			
			if (!target.hasRadiometricPointingParameters()) continue;
			
			FieldSource fs = target.getFieldSource();
			if (fs==null) {
				plm.add(DefaultProblem.createWarning(
						"Field source unset", 
						"Set a FieldSource to the Target", 
						target));
			} else {
				if ("".equals(fs.getSourceName())) {
					plm.add(DefaultProblem.createWarning(
							"Field source name unset", 
							"Navigate to the FieldSource and enter a name", 
							fs));
				}
				
				// Check that fluxes are the right way round
				
				RadiometricPointingParameters rpp = target.getRadiometricPointingParametersList()[0];
				double minf = rpp.getMinFlux().getContent();
				double maxf = rpp.getMaxFlux().getContent();
				
				if (minf>=maxf) {
					plm.add(DefaultProblem.createError(
							"Minimum flux is brighter than maximum flux", 
							"Swap the flux limits", 
							rpp));					
				}
				
				// Calculate the maximum elevation
				
				Latitude obs_lat = SiteCharacteristics.getInstance().getObsLatitude();
				Angle em = rpp.getElevationLimit();
				double dec = fs.getSourceCoordinates().getJ2000SkyCoordinates().getLatitude().getContentInUnits(LatitudeData.UNIT_DEG);
				
				// Upper culmination elevation is 90° minus the absolute declination/latitude
				// difference. For example, dec +10° or -56° at latitude -23° gives 90 - 33 = 57°.
				// The result is compared with the raw content of the elevation limit.
				double me = 90.0-Math.abs(dec-obs_lat.getContentInUnits(LatitudeData.UNIT_DEG));
				
				if (me<em.getContent()) {
					plm.add(DefaultProblem.createError(
							"Target declination is never above the specified elevation limit", 
							"Remove this target or ease the elevation limit", 
							fs));									
				}
				
				// Other checks
				
				if (fs.getNonSiderealMotion()) {
					plm.add(DefaultProblem.createError(
							"Radiometric camera targets should be sidereal", 
							"Navigate to the Field Source and check your target settings", 
							fs));
				}
				
				if (!"J2000".equals(fs.getSourceCoordinates().getSystem())) {
					plm.add(DefaultProblem.createError(
							"Radiometric camera target systems should always be J2000", 
							"Navigate to the Field Source and check your target settings", 
							fs));
				}
			}
		}
		
	}

	private void detectMultipleSpectralSpecs(@NonNull ProblemListModel plm, @NonNull SchedBlock sb) {

		// The spectral spec consistency check runs only for ACA SBs.
		if (!sb.isForACA()) return;
		
		// Spectral specs of the science targets
		final Set<SpectralSpec> scienceSpectralSpecSet = sb
				.getAllTargets(ScienceParameters.scienceParametersFilter)
				.stream()
				.map(Target::getSpectralSpec)
				.collect(Collectors.toSet());
		if (scienceSpectralSpecSet.isEmpty()) return; // No science target, no need to report on this
		// DGC target
		boolean dgcValid=true;
		{
			// DGC specs that are also used by a phase calibrator are removed before the
			// comparison.
			final Set<SpectralSpec> dgcNonPhaseCalSpectralSpecSet = 
					Sets.difference(sb
						.getAllTargets(DGCReferenceCalParameters.DGCReferenceCalParametersFilter)
						.stream()
						.map(Target::getSpectralSpec)
						.collect(Collectors.toSet()), 
						sb.getAllTargets(PhaseCalParameters.phaseCalParametersFilter)
						.stream()
						.map(Target::getSpectralSpec)
						.collect(Collectors.toSet()));
			// Each calibrator group is flagged only when it has targets and none of their specs is
			// used by a science target. An absent group never triggers the warning.
			if (!dgcNonPhaseCalSpectralSpecSet.isEmpty()
			&&Sets.intersection(scienceSpectralSpecSet, 
					dgcNonPhaseCalSpectralSpecSet)
			.isEmpty()) dgcValid=false;
		}
		
		boolean bpValid=true;
		final Set<SpectralSpec> bandpassCalSpectralSpecSet = 
				sb.getAllTargets(BandpassCalParameters.bandpassParametersFilter)
				.stream()
				.map(Target::getSpectralSpec)
				.collect(Collectors.toSet());
		if (!bandpassCalSpectralSpecSet.isEmpty() 
			&&Sets.intersection(scienceSpectralSpecSet, 
					bandpassCalSpectralSpecSet)
			.isEmpty()) bpValid=false;
		
		boolean csValid=true;
		final Set<SpectralSpec> checkSourceSpectralSpecSet = 
				sb.getAllTargets(CheckSourceCalParameters.CheckSourceParametersFilter)
				.stream()
				.map(Target::getSpectralSpec)
				.collect(Collectors.toSet());
		if (!checkSourceSpectralSpecSet.isEmpty() 
			&&Sets.intersection(scienceSpectralSpecSet, 
					checkSourceSpectralSpecSet)
			.isEmpty()) csValid=false;
		
		// A single warning covers any combination of DGC, bandpass and check source mismatches.
		if (!dgcValid||!bpValid||!csValid) {
			plm.add(DefaultProblem.createWarning(
					"Multiple science spectral specs are present", 
					"P2G must ensure that only a single spectral spec is used", 
					sb));			
		}		
	}
	
	private void validateOpticalPointingTargets(ProblemListModel plm,
			SchedBlock sb) {
		
		for(int i=0;i<sb.getTargetCount();i++) {
			Target target = sb.getTarget(i);
			
			if (!target.hasOpticalPointingParameters()) continue;
			
			FieldSource fs = target.getFieldSource();
			if (fs==null) {
				plm.add(DefaultProblem.createWarning(
						"Field source unset", 
						"Set a FieldSource to the Target", 
						target));
			} else {
				if ("".equals(fs.getSourceName())) {
					plm.add(DefaultProblem.createWarning(
							"Field source name unset", 
							"Navigate to the FieldSource and enter a name", 
							fs));
				}
				
				// Check that magnitude limits are the right way round
				
				OpticalPointingParameters opp = target.getOpticalPointingParametersList()[0];
				double faintest = opp.getMinMagnitude().getValue();
				double brightest = opp.getMaxMagnitude().getValue();
				
				// A larger magnitude is fainter, so the faintest limit must be numerically greater
				// than the brightest. Equal limits are also an error.
				if (faintest<=brightest) {
					plm.add(DefaultProblem.createError(
							"Faintest magnitude is brighter than brightest magnitude", 
							"Swap the magnitude limits", 
							opp));					
				}
				
				// Calculate the maximum elevation
				
				Latitude obs_lat = SiteCharacteristics.getInstance().getObsLatitude();
				Angle em = opp.getElevationLimit();
				double dec = fs.getSourceCoordinates().getJ2000SkyCoordinates().getLatitude().getContentInUnits(LatitudeData.UNIT_DEG);
				
				// Same culmination formula as for radiometric targets. For example, dec +10° at
				// latitude -23° gives 57°.
				double me = 90.0-Math.abs(dec-obs_lat.getContentInUnits(LatitudeData.UNIT_DEG));
				
				if (me<em.getContent()) {
					plm.add(DefaultProblem.createError(
							"Target declination is never above the specified elevation limit", 
							"Remove this target or ease the elevation limit", 
							fs));									
				}
				
				// Other checks
				
				if (fs.getNonSiderealMotion()) {
					plm.add(DefaultProblem.createError(
							"Optical Camera targets should be sidereal", 
							"Navigate to the Field Source and check your target settings", 
							fs));
				}
				
				if (!"J2000".equals(fs.getSourceCoordinates().getSystem())) {
					plm.add(DefaultProblem.createError(
							"Optical camera target systems should always be J2000", 
							"Navigate to the Field Source and check your target settings", 
							fs));
				}
				
				// Check that the visible magnitude of the source is within the magnitude limits
				
				Magnitude vm = fs.getVisibleMagnitudeOrNull();
				// The magnitude range is checked only when the source has a visible magnitude.
				if (vm!=null) {
					// Above the faintest limit means fainter; below the brightest limit means
					// brighter.
					if (vm.getValue()>faintest) {
						plm.add(DefaultProblem.createError(
								"Target too faint for the specified magnitude limit", 
								"Remove this target or ease the magnitude limit", 
								fs));						
					}
					
					if (vm.getValue()<brightest) {
						plm.add(DefaultProblem.createError(
								"Target too bright for the specified magnitude limit", 
								"Remove this target or ease the magnitude limit", 
								fs));											
					}
				}
			}
		}
	}
	
}
