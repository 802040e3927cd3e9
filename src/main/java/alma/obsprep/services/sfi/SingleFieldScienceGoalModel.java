package alma.obsprep.services.sfi;

import alma.common.sourcecatalog.Measurement;
import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.ReceiverCalibrationParameters;
import alma.obsprep.bo.annotations.SpectralSpecDocument;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.obsproject.NonOverlappingBandwidthCalculator;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.workbooks.WorkbookPage;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.ot.editors.obsproject.ObsProposalEditor;
import alma.obsprep.ot.editors.sciencegoals.AbstractTargetEditor;
import alma.obsprep.ot.editors.sciencegoals.FieldSetupEditor;
import alma.obsprep.ot.editors.spectralvisual.ScienceViewSpectralVisualEditor;
import alma.obsprep.ot.models.obsproject.CalibratedGoalModel;
import alma.obsprep.ot.models.obsproject.CalibrationSetupParametersModel;
import alma.obsprep.ot.models.sciencegoals.FieldSetupModel;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;
import alma.obsprep.ot.models.sciencegoals.SgNoteModel;
import alma.obsprep.ot.models.sciencegoals.SpectralSetupParametersModel;
import alma.obsprep.ot.models.sciencegoals.TechnicalJustificationModel;
import alma.obsprep.ot.models.spectralvisual.TargetParametersTableModel;
import alma.obsprep.services.etc.ETCTimeCalculator;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.generator.refactored.DGCExpert;
import alma.obsprep.services.generator.refactored.DGCOnlineCalibratorExpert;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.obsparams.CalibrationConfigurationHelper;
import alma.obsprep.services.generator.refactored.obsparams.UnableToDetermineCalibrationParametersException;
import alma.obsprep.util.FrequencyRange;
import alma.obsprep.util.MiscUtils;
import alma.obsprep.util.VupRange;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;
import alma.valuetypes.UserFrequency;

import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import javax.swing.Timer;
import javax.xml.bind.JAXBException;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NonNull;

public class SingleFieldScienceGoalModel extends Model implements CalibratedGoalModel, ModelChangeSubscriber
{
	public final static FieldID EDITOR_SUBVIEW_FID = new FieldID("SingleFieldScienceGoalModel.editorSubview");
	
	/**
	 * This is loaded once for the class. A read failure is logged and then thrown as a
	 * RuntimeException from the static initialiser, so the class cannot be used.
	 */
	private static CalibrationConfigurationHelper calibrationConfigurationHelper;

	static {
		try {
			calibrationConfigurationHelper = CalibrationConfigurationHelper.getInstance();		
		} catch (FileNotFoundException | JAXBException e) {
			String errMsg = "Unable to read in the configuration specific calibration parameter XML file : " + e.getMessage();
			Log.logger(SingleFieldScienceGoalModel.class).warning(errMsg);
			throw new RuntimeException(errMsg);
		}
	}

    /**
     * A null value means no subview has been published yet, so the first setDocument always
     * publishes one.
     */
    private ScienceGoalEditorViewEnum currentSubview = null;

    private final SgNoteModel sgNoteModel = new SgNoteModel(null);
    private final FieldSetupModel sgFieldSetupModel = new FieldSetupModel(null);
    private final SpectralSetupParametersModel spectralSetupParametersModel = new SpectralSetupParametersModel(null);
    private final SfiControlParameterModel sfiControlParameterModel = new SfiControlParameterModel(null);
    private final CalibrationSetupParametersModel calibrationSetupParametersModel = new CalibrationSetupParametersModel(null);
    private final TargetParametersTableModel targetParametersTableModel = new TargetParametersTableModel(null);
    private final TechnicalJustificationModel technicalJustificationModel = new TechnicalJustificationModel(null);

    
    public SingleFieldScienceGoalModel(Object document) {
		super(document);
		setDocument(document);
		
		registerSubModel(sgNoteModel);
		registerSubModel(sgFieldSetupModel);
		registerSubModel(spectralSetupParametersModel);
		registerSubModel(sfiControlParameterModel);
		registerSubModel(calibrationSetupParametersModel);		
		registerSubModel(technicalJustificationModel);
		
		//cascading of the subModels
		this.sfiControlParameterModel.subscribe(calibrationSetupParametersModel);
		// The calibration setup model listens to every target parameters sub-model, so a target
		// change reaches calibration.
		this.sgFieldSetupModel.getTargetParametersModel().subscribeToAllRegisteredModels(calibrationSetupParametersModel);

		spectralSetupParametersModel.subscribeToAllRegisteredModels((Model model, FieldID fieldId, Object newValue) -> {
            if (fieldId == ScienceViewSpectralVisualEditor.FID_VISUALPANEL) {
                // The visual panel event is forwarded without its value. The overlay selection
                // below is forwarded with its value.
                publish(fieldId, null);
            }
            if (fieldId == ScienceViewSpectralVisualEditor.OVERLAY_LINES_SELECTED_FID) {
                publish(fieldId, newValue);
            }
        });

		//
		// observe FieldSetupEditor's tabbed pane: when it switches to the TargetParameters tab
		// use the first target parameters of the science goal for calibration search
		//
		sgFieldSetupModel.subscribe((model, fieldId, newValue) -> {
		    if (FieldSetupEditor.FID_TABBEDPANE.equals(fieldId) &&
		            newValue instanceof ScienceGoal) {
		        ScienceGoal sg = (ScienceGoal) newValue;
		        // A science goal with no target parameters leaves the default search position
		        // unchanged.
		        if (sg.getTargetParametersCount() > 0) {
		            TargetParameters tp = sg.getTargetParameters(0);
		            calibrationSetupParametersModel.setDefaultSearchPosition(tp);
		        }
            }
        });
		
		//
		// Any change in the observed sub-models schedules a check of the science goal mode
		//
		ModelChangeSubscriber mcs = (model, id, value) -> scheduleScienceGoalModeCheck();

		//
		// A source velocity value/unit changed: republish the representative spectral window
		//
		ModelChangeSubscriber velocitiesChangedMCS = new ModelChangeSubscriber(){
		    String oldUnit = null;
		    String oldVelocity = null;
		
		    public void modelChanged(Model model, FieldID id, Object value) {
		        if (id.equals(AbstractTargetEditor.FID_SOURCEVELOCITY_VALUE) ||
		                id.equals(AbstractTargetEditor.FID_SOURCEVELOCITY_UNIT)) {
	                
	                if (id.equals(AbstractTargetEditor.FID_SOURCEVELOCITY_VALUE)){
	                    String newVelocity = String.valueOf(value);
	                    // The first value seen for each field is only recorded, and nothing is
	                    // republished. After that, only a real change republishes the
	                    // representative spectral window. The old value is kept per listener and
	                    // is shared across all target parameter sub-models.
	                    if (oldVelocity == null) {
	                        oldVelocity = newVelocity;
	                        return;
	                    }
	                    if (oldVelocity.equals(newVelocity)) return;
	                    else
	                        oldVelocity = newVelocity;
		            }
		            
                    // Only one of the two ids matches per event, so at most one of these blocks
                    // runs. A unit change and a value change are tracked independently.
                    if (id.equals(AbstractTargetEditor.FID_SOURCEVELOCITY_UNIT)) {
                        String newUnit = (String)value;
                        if (oldUnit == null){
                            oldUnit = newUnit;
                            return;
                        }
                        if (oldUnit.equals(newUnit))
                            return;
                        else
                            oldUnit = newUnit;
                    }
	                
					spectralSetupParametersModel.publishRepSpectralWindow();
		        }
		    }
		};
		
		sgFieldSetupModel.getTargetParametersModel().subscribeToAllRegisteredModels(velocitiesChangedMCS);
		
		//
        // Listens to the calibration setup parameter model for modifications
        //
		this.calibrationSetupParametersModel.subscribeToAllRegisteredModels(mcs);
		
		//
		// Listens to the field setup model for modifications
		//
		this.sgFieldSetupModel.subscribeToAllRegisteredModels(mcs);
		
		//
        // Listens to the spectral setup parameter model for modifications
        //
		this.spectralSetupParametersModel.subscribeToAllRegisteredModels(mcs);
		
		//
        // Listens to the SFI control parameter model for modifications
        //
		this.sfiControlParameterModel.subscribeToAllRegisteredModels(mcs);
	}

	//
    // A hack to bundle the creation of the sciencegoal mode to just a single action.
    // It's quite possible to get multiple mode setting requests between interactions
    // with the user and we can safely just use the last one.
	
	private boolean isTimerActive = false;
	private int lastCalculatedSGHashCode = -1; // Initialised with an unlikely value
	private SpectralSpecDocument context;
    private ScienceGoal scienceGoal;
	
    private void scheduleScienceGoalModeCheck()
    {
        // Only one timer is pending at a time. Requests that arrive while it waits are dropped,
        // and the single run reads the science goal as it is when the timer fires.
        if (!isTimerActive)
        {
            isTimerActive = true;
            // putting in some slight delay so that we give priority to the
            // GUI and then set the mode and other parameters
            Timer timer = new Timer(300, (ActionEvent e) -> {
                // The flag is cleared before the checks run. A change published by the checks
                // themselves, such as setMode, can therefore schedule one more pass; that pass
                // then stops at the hash comparison unless the string form changed.
                isTimerActive = false;
                ScienceGoal sg = getScienceGoal();
                //
                // the document may not be a science goal
                //
                if (sg == null) return;
                //
                // only do it if there is a structural change
                //
                int sgHashCode = MiscUtils.convertToString(sg).hashCode();
				// The hash is taken over the string form of the whole science goal, so any field
				// change re-runs the checks. Equal strings skip the work, and -1 is only the
				// initial value, so the first run always proceeds unless a string happens to hash
				// to -1.
				if (sgHashCode == lastCalculatedSGHashCode) return;
				lastCalculatedSGHashCode = sgHashCode;

				determineScienceGoalObservingMode();
				// Order matters: the observing mode is set first, and
				// determineScienceGoalObservingMode also refreshes the scienceGoal field that the
				// following three calls read. A null science goal already returned above, so they
				// never see a stale or null field on this path.
				setACAselection();
				enforceSingleContinuumWithStandardFreqForPolarizationMosaics();
                // we are always controlling the check list of the DGC automatically
				setDGCOverrideUserSelectable();
            });
            // A one-shot Swing timer fires on the event dispatch thread, so the checks run on the
            // same thread as the GUI updates that requested them.
            timer.setRepeats(false);
            timer.start();
        }
    }

    //
    // When user chooses full polarization and uses more than one
    // pointing, polarization restrictions are applied to the
    // spectral setup
    //
    private void enforceSingleContinuumWithStandardFreqForPolarizationMosaics()
    {
        boolean restrictionOn = false;
        //
        // Should not happen, but just in case lift the restrictions
        //
        if (scienceGoal == null)
        {
            spectralSetupParametersModel.setPolarizationRestrictions(false);
            return;
        }
        // 
        // if we have a full polarization and more than
        // one pointing for any of the target parameters
        //
        if (scienceGoal.isFullPolarization())
        {
            // A restriction applies only when some target has more than one pointing on the
            // principal array. Single pointings lift it even with full polarization.
            restrictionOn = Stream.of(scienceGoal.getTargetParameters()).anyMatch(tps -> tps.getNumberOfPointings(scienceGoal.getPrincipalArray().getArray()) > 1);
        }
        // Apply the rules or not.
        spectralSetupParametersModel.setPolarizationRestrictions(restrictionOn);
    }

    //
    // we limit the override selection to None if DGC is forced, otherwise
    // to the DGC observing strategies required for the science goal
    private void setDGCOverrideUserSelectable()
    {
        // This reads the scienceGoal field set by determineScienceGoalObservingMode, so it must
        // run after that call. If the field were null, this would throw.
        if (scienceGoal.getCalibrationSetupParameters().isForcedDGC())
        {
            calibrationSetupParametersModel.setDGCOverrideUserSelectableState(EnumSet.of(DGCExpert.DGCTypeEnum.None));
        }
        else
        {
        	// The DGC expert decides which strategies the user may pick when DGC is not forced.
        	Set observingTypes = DGCExpert.getExpert(false).dgcObservingStrategiesRequired(scienceGoal, false);
            calibrationSetupParametersModel.setDGCOverrideUserSelectableState(observingTypes);
        }
    }
	    
    //
    // private method calling the checker for ACA
    // 
   private void setACAselection()
    {
        sfiControlParameterModel.setACAScheduling();
    }
   
    // private method that requests a check if the science goal is experimental
    private void determineScienceGoalObservingMode()
    {
        // This refreshes the scienceGoal field. The enforce and DGC methods use this cached value
        // rather than the document.
        scienceGoal = getScienceGoal();
        if(scienceGoal == null){
        	return;
        }
        
        String sgMode = scienceGoal.getMode();
        EnumSet<NonStandardMode> nonStandardModes = null;
        try {
        	nonStandardModes = establishNonStandardObservingModes(scienceGoal);
        } catch (UnableToDetermineObservingModesException e){
        	scienceGoal.setMode(ScienceGoal.MODE_STANDARD);
        	return;
        }
        
        assert(nonStandardModes != null);
        
        String expectedModeFromInternalChecks = null;
        
        // Any non-standard mode at all makes the goal MODE_OTHER. The contents of the set are not
        // kept on the goal.
        if (nonStandardModes.isEmpty())
        	expectedModeFromInternalChecks = ScienceGoal.MODE_STANDARD;
        else
        	expectedModeFromInternalChecks = ScienceGoal.MODE_OTHER;
        
        assert(expectedModeFromInternalChecks != null);
        
        // setMode is called only when the mode differs, to avoid publishing a change, which would
        // schedule another check.
        if (!sgMode.equals(expectedModeFromInternalChecks))
        	scienceGoal.setMode(expectedModeFromInternalChecks);
    }
    
    public static EnumSet<NonStandardMode> establishNonStandardObservingModes(@NonNull ScienceGoal scienceGoal) throws UnableToDetermineObservingModesException {
    	
        EnumSet<NonStandardMode> expModeSet = EnumSet.noneOf(NonStandardMode.class);
        
    	PerformanceParameters perfParams = scienceGoal.getPerformanceParameters();
    	assert(perfParams != null);
        SpectralSetupParameters ssParams = scienceGoal.getSpectralSetupParameters();
    	assert(ssParams != null);
        TargetParameters[] tpArray = scienceGoal.getTargetParameters();
    	assert(tpArray != null);
        
        // This is the only condition that aborts. The other checks log their lookup failures and
        // carry on, so their modes are simply not added.
        if (ssParams.getReceiverBand() == null){
        	throw new UnableToDetermineObservingModesException("Unable to determine receiver band");
        }
        
        // VLBI Check
        try
        {
            // A missing proposal is logged only, and it adds no VLBI mode.
            ObsProposal proposal = scienceGoal.getObsProposal();
            if (proposal == null)
                Log.logger(SingleFieldScienceGoalModel.class).info("Unable to determine obsProposal for science goal");
            else if (proposal.isVLBIorPhasedArray())
            {
                Log.logger(SingleFieldScienceGoalModel.class).finer(scienceGoal.getName() + " is experimental as it is a VLBI proposal");
                expModeSet.add(NonStandardMode.VLBI_MODE);
            }
        }
        catch (UnknownEntityException e)
        {
        	Log.logger(SingleFieldScienceGoalModel.class).info("Unable to determine obsProposal for science goal");
        }
        
        // Solar check
        try{
        	if (scienceGoal.isSolarScienceGoal()){
        		expModeSet.add(NonStandardMode.SOLAR_MODE);
        	}
        } catch (UnknownEntityException e) {
        	Log.logger(SingleFieldScienceGoalModel.class).info("Unable to determine if this is a solar science goal : "+e.getMessage());
        }
        
        // if Poln exists and is full then mark this as experimental
        if (SpectralSetupParameters.POLARISATION_FULL.equals(ssParams.getPolarisation())){
            Log.logger(SingleFieldScienceGoalModel.class).finer(scienceGoal.getName() + " is experimental as it's full polarization");
            expModeSet.add(NonStandardMode.FULL_POLARIZATION);
        }
        
        // check whether a user defined calibration is selected
        if (scienceGoal.getCalibrationSetupParameters().isUserDefinedCalibration()){
            Log.logger(SingleFieldScienceGoalModel.class).finer("User defined calibration strategy is an experimental setup");
            expModeSet.add(NonStandardMode.USERDEFINED_CALIBRATION);
        }

        // if narrow band
        if (isNarrowBWScienceGoal(scienceGoal)){
        	expModeSet.add(NonStandardMode.BANDWIDTH_SWITCHING);
        }
        
        return expModeSet;
    }
    
	public static ExtrapolatedFluxValues getExtrapolatedFluxValues (@NonNull Configuration mostExtended12mConfig, @NonNull ScienceGoal clusteredScienceGoal, @NonNull Optional<Frequency> nonOverlappingBWOverride, @NonNull DGCOnlineCalibratorExpert.AdjustedFluxValue candidateCalibrator, @NonNull Frequency representativeFrequency, @NonNull S_AntennaCalculator sAntennaCalculator) throws UnableToDetermineCalibrationParametersException, InvalidFrequencyException, SourceNeverVisibleException {
		
		SpectralSetupParameters ssp = clusteredScienceGoal.getSpectralSetupParameters();
		boolean walshSwitching = ssp.isWalshSwitching();

		// Phase calibration parameters for the baseline correlator, chosen by the most extended
		// 12m configuration, the band number and Walsh switching. rcp supplies the integration
		// time below.
		ReceiverCalibrationParameters rcp = calibrationConfigurationHelper.getCalibrationParameters(mostExtended12mConfig, 
				ObsType.PHASE, 
				CorrelatorType.BL, 
				clusteredScienceGoal.getReceiverBand().getNumber(), 
				walshSwitching);

		Measurement m = candidateCalibrator.getMeasurement();
		SkyCoordinates calibInSkyCoords = SkyCoordinates.createSkyCoordinates();
		// The calibrator position comes from the catalogue measurement, given in degrees, with RA
		// as longitude and Dec as latitude.
		calibInSkyCoords.setLatitude(Latitude.createLatitude(m.getDec().doubleValue(), Latitude.UNIT_DEG));
		calibInSkyCoords.setLongitude(Longitude.createLongitude(m.getRa().doubleValue(), Longitude.UNIT_DEG));

		//
		// Avoiding to modify the source coordinate of the clustered science goal
		// we work on a copy of its key target parameters with the calibrator
		// coordinates calculated above.
		TargetParameters calibTP = clusteredScienceGoal.getKeyTargetParameters().deepCopy();
		calibTP.setSourceCoordinates(calibInSkyCoords);
		// The copied target is typed as multiple points at the calibrator position. This is the
		// target used for the sensitivity estimate.
		calibTP.setType(TargetParameters.TYPE_F_MULTIPLEPOINTS);

		//
		// Non-overlapping bandwidth :
		// use the override if given, otherwise calculate the non-overlapping
		// bandwidth per polarization from the science goal's spectral setup
		// parameters and key target parameters
		//
		final Frequency nonOverlappingBW = 
				nonOverlappingBWOverride.orElseGet(() ->
				NonOverlappingBandwidthCalculator.getCalculator(ssp, clusteredScienceGoal.getKeyTargetParameters()).calculatePerPoln()); 
		
		//
		// Get the sensitivity for the calibration purpose,
		// using the 12M array time calculator.
		// First make a deep copy of the science goal
		ScienceGoal copyScienceGoal = clusteredScienceGoal.deepCopy();
		// Establish the LO1 frequency parameter to use the representative frequency
		Optional<Frequency> lo1freq = Optional.of(representativeFrequency);
		// The override is applied to a deep copy, so the clustered science goal's spectral setup
		// keeps its own LO1.
		copyScienceGoal.getSpectralSetupParameters().setOverrideLO1(lo1freq);
		//
		// Now set it up with the above representative frequency as LO1
		ObservingTimeCalculator otc = new ObservingTimeCalculator.Builder().scienceGoal(copyScienceGoal).build();
		
		//
		// Get via the integration duration of the receiver calibration parameters
		// the integration time to be used
		Time integrationTime = CalibrationConfigurationHelper.getTime(rcp.getIntegrationDuration());
		
		//
		// Calculate the sensitivity of a single point on source observation
		final Sensitivity sensitivity = otc.singlePointOnSourceSensitivity(
				Array.ARRAY_12M, 
				integrationTime, 
				calibTP, 
				representativeFrequency, 
				nonOverlappingBW,
				ETCTimeCalculator.CorrelatorModeConversionEnum.NoCorrelatorConversion);
		
		//
		// Combine the time adjusted flux of the calibrator with the S_antenna
		// derived from the sensitivity.
		//
		double S_antenna = sAntennaCalculator.getS_Antenna(sensitivity);
		// This pairs the calibrator's time-adjusted flux with the per-antenna noise computed from
		// the 12m sensitivity.
		return new ExtrapolatedFluxValues(candidateCalibrator.getTimeAdjustedFlux(), S_antenna);
	}
	
    public static double getS_Antenna(@NonNull Sensitivity s_image) {
		AlmaCapabilities almaCapabilities = AlmaCapabilities.getInstance();
		int numAntenna = almaCapabilities.getNominalNumAntennas(Array.ARRAY_12M);
		// S_antenna = S_image * sqrt(N(N-1)/2) / sqrt(N-3) * 15. For example, with N = 43:
		// sqrt(903) is about 30.05, sqrt(40) is about 6.32, and the ratio is about 4.75, so 1 mJy
		// gives about 71 mJy. N must be greater than 3, or the square root is NaN or the division
		// is by zero.
		return s_image.getJy() * Math.sqrt((numAntenna * (numAntenna - 1.0)) / 2.0) / Math.sqrt(numAntenna-3.0) * 15.0;
    }
	
    public static double getS_Antenna_ref(@NonNull Sensitivity s_image) {
		AlmaCapabilities almaCapabilities = AlmaCapabilities.getInstance();
		int numAntenna = almaCapabilities.getNominalNumAntennas(Array.ARRAY_12M);
		// This is the same scaling as getS_Antenna without the factor of 15. With N = 43, 1 mJy
		// gives about 4.75 mJy.
		return s_image.getJy() * Math.sqrt((numAntenna * (numAntenna - 1.0)) / 2.0) / Math.sqrt(numAntenna-3.0);
	}
    
    //
    // This methods performs a check to see if the science goal's
    // aggregated bandwidth is below 0.9375 GHz
    //
    // It does by looking at the aggregated frequency ranges of the spectral windows
    // of full and continuum setups, and at the achieved scan range of a spectral scan
    // 
    public static boolean isNarrowBWScienceGoal(@NonNull ScienceGoal scienceGoal)
    {
        Frequency lowerLimit = Frequency.createFrequencyGHZ(0.9375);
        SpectralSetupParameters ssp = scienceGoal.getSpectralSetupParameters();
        if (SpectralSetupParameters.TYPE_FULL.equals(ssp.getType()) || SpectralSetupParameters.TYPE_CONTINUUM.equals(ssp.getType()))
        {
        	AbstractDoubleWithUnit thisComputedBW = UserFrequency.createUserFrequency(); 
            List<FrequencyRange> AggregatedFreqRanges = new ArrayList<>();
            for(ScienceSpectralWindow ssw: ssp.getScienceSpectralWindow()){
            	// Each window covers its centre plus or minus half its effective bandwidth.
            	// Aggregating merges overlaps, so overlapping windows are not counted twice. For
            	// example, windows of 1.875 GHz centred at 100 and 101 GHz give 2.875 GHz, not
            	// 3.75 GHz.
            	FrequencyRange vupRange = FrequencyRange.fastCentredOn(
            			ssw.getCenterFrequency(), 
            			ssw.getEffectiveBandwidth());
            	AggregatedFreqRanges.add(vupRange);
            }
            for(VupRange vRange: FrequencyRange.aggregate(AggregatedFreqRanges))
                thisComputedBW = (Frequency)((Frequency)thisComputedBW).plus((Frequency)vRange.range());
            // A total strictly below 0.9375 GHz flags bandwidth switching. A total of exactly
            // 0.9375 GHz does not.
            if (((Frequency)thisComputedBW).isLessThan(lowerLimit))
            {
            	Log.logger(SingleFieldScienceGoalModel.class).finer(scienceGoal.getName() + " is experimental: bandwidth switching detected - aggregate BW is " + thisComputedBW);
                return true;
            }
        }
        else
        {
        	// Setup types other than full, continuum and scan are never reported as narrow band.
        	if (SpectralSetupParameters.TYPE_SCAN.equals(ssp.getType()))
        	{
        	    SpectralScan spectralScan = ssp.getSpectralScan();
        	    SpectralScan.SpectralScanTunings localTunings;
        	    FrequencyRange tuningRange = null;
        	    try
                {
                    localTunings = spectralScan.getTunings();
                    tuningRange = localTunings.getAchievedScanRange();
                } catch (UnableToFindSolutionException e)
                {
                    // If no tuning solution is found, the goal is treated as not narrow band.
                    return false;
                }
                catch (SpectralScan.SpectralScanTunings.SpectralScanTuningException e)
                {
                }
        	    // If a tuning exception was swallowed, tuningRange stays null, and the result is
        	    // false.
        	    if ((tuningRange != null) && (tuningRange.range().isLessThan(lowerLimit)))
        	    {
        	    	Log.logger(SingleFieldScienceGoalModel.class).finer("Bandwidth switching science goal detected: aggregate BW in scan is less than 1 GHz");
        	        return true;
        	    }
        	}
        }
        return false;
    }

    @Override
    public void publish()
    {
    }

    @Override
    public Object update(Editor editor, FieldID fid, Object uncheckedValue)
    {
        if (ScienceViewSpectralVisualEditor.OVERLAY_LINES_SELECTED_FID.equals(fid)) {
            spectralSetupParametersModel.update(editor, fid, uncheckedValue);
        }
        return uncheckedValue;
    }

    private ScienceGoal getScienceGoal() {
        // Only a ScienceGoal document yields a goal. Any other document gives null, and the
        // callers then skip their work.
        if (document instanceof ScienceGoal) {
            return (ScienceGoal) document;
        }
        else { 
            return null;
        }
    }

    @Override
    public void setDocument(Object document) {
        if (document instanceof WorkbookPage) {
            // A workbook page is replaced by its parent, so this model always holds the science
            // goal and never the page.
            document = ((WorkbookPage) document).getParent();
        }
        this.document = document;
        
        ScienceGoal sg = getScienceGoal();
        if (sg != null) {
            targetParametersTableModel.setDocument(sg);
            sgNoteModel.setDocument(sg);

            // Setting it to 'on' for PerformanceParametersModel and its listeners to deactivate unnecessary get's and publish's
            this.sfiControlParameterModel.setModelInTransitionState(true);

            // While the transition state is on, the sub-models receive their documents without the
            // full publish chain. The performance parameters are set again after the flag is
            // cleared, to trigger the full update.
            sfiControlParameterModel.setonlyDocument(sg.getPerformanceParameters());
            spectralSetupParametersModel.setDocument(sg.getSpectralSetupParameters());
            calibrationSetupParametersModel.setDocument(sg.getCalibrationSetupParameters());
            sgFieldSetupModel.setDocument(sg);
            
            // De-activating the Transition State Model and activating a complete cause-effect update chain
            this.sfiControlParameterModel.setModelInTransitionState(false);

            sfiControlParameterModel.setDocument(sg.getPerformanceParameters());
            technicalJustificationModel.setonlyDocument(sg);
            
			// Restore the RF settings of the spectral setup
			spectralSetupParametersModel.restoreRF();
        }
        publish();
        // Fire an event that causes the ScienceGoalEditor to reselect the most appropriate
        // sub view for the given science goal; a VLBI view is always republished:
		try {
			// A null science goal is passed through here. The subview lookup decides the view, or
			// throws, in which case the view is left empty.
			ScienceGoalEditorViewEnum view = ScienceGoalEditorViewEnum.getScienceGoalSubview(sg);
			// Republishing is skipped when the view is unchanged, except for VLBI. If
			// currentSubview is null, the first comparison already differs, so equals is never
			// called on null.
			if (view != currentSubview || currentSubview.equals(ScienceGoalEditorViewEnum.VLBI)) {
				publish(EDITOR_SUBVIEW_FID, view);
				currentSubview = view;
			}
		} catch (ScienceGoalEditorViewEnum.UnableToDetermineSubviewException e) {
			// Ok in that case the editor will have an empty view...
		}
		
    }


	@Override
	public void modelChanged(Model model, FieldID fieldId, Object newValue) {
		if (fieldId == AbstractTargetEditor.FID_SOLARSYSTEMOBJECT || fieldId == ObsProposalEditor.PROPOSALTYPE_FID) {
			try {
				// Any document that is not a ScienceGoal would make this cast throw. A null
				// document passes through as null.
				ScienceGoal sg = (ScienceGoal) getDocument();
				if (sg != null) {
					getSfiControlParameterModel().setonlyDocument(sg.getPerformanceParameters());
					ScienceGoalEditorViewEnum view = ScienceGoalEditorViewEnum.getScienceGoalSubview(sg);
					publish(EDITOR_SUBVIEW_FID, view);
					// A solar view forces the spectral setup into the solar TDM single-continuum
					// form.
					if (view.equals(ScienceGoalEditorViewEnum.SOLAR)) {
						spectralSetupParametersModel.setSolarTDMSingleContinuum();
					}
				}
			} catch (ScienceGoalEditorViewEnum.UnableToDetermineSubviewException e) {
				// Ok in that case the editor will have an empty view...
			}

		}
	} 
	
	public void setKeyTargetParameter(int index) {
		if(scienceGoal == null) return;
		// An index equal to the target count is accepted here. The goal setter receives it
		// unchanged.
		if (!(index>=0 && index<=scienceGoal.getTargetParametersCount())) return; 
		scienceGoal.setKeyTargetParameters(index);
	}
	
    /**
     * Returns the sub-model of the {@link SingleFieldScienceGoalModel} that deals with the note string associated with the corresponding {@link ScienceGoal}.
     */
    public SgNoteModel getSgNoteModel() {
        return sgNoteModel;
    }

    /**
     * Returns the sub-model of the {@link SingleFieldScienceGoalModel} that deals with the field setup of a {@link ScienceGoal}, e.g. 
     * its {@link TargetParameters}.
     */
    public FieldSetupModel getSgFieldSetupModel() {
        return sgFieldSetupModel;
    }
    
    /**
     * Returns the sub-model of the {@link SingleFieldScienceGoalModel} that deals with the number of {@link ScienceSpectralWindow}s etc. associated with the corresponding {@link ScienceGoal}.
     */
    public SpectralSetupParametersModel getSpectralSetupParametersModel() {
        return spectralSetupParametersModel;
    }
    
    /**
     * Returns the sub-model that has all of the {@link PerformanceParameters} data associated with the corresponding {@link ScienceGoal}.
     */
    public SfiControlParameterModel getSfiControlParameterModel() {
        return sfiControlParameterModel;
    }
    
    /**
     * Returns the sub-model that has all of the calibration setup parameters.
     */
    @Override
	public CalibrationSetupParametersModel getCalibrationSetupParametersModel() {
        return calibrationSetupParametersModel;
    }

    /**
     * Returns the sub-model that has all of the {@link TargetParameters} data flattened out of a {@link ScienceGoal} for presentation as a table.
     */
    public TargetParametersTableModel getTargetParametersTableModel() {
        return targetParametersTableModel;
    }
    
    public TechnicalJustificationModel getTechnicalJustificationModel() {
        return technicalJustificationModel;
    }

	public SpectralSpecDocument getContext() {
		return context; 
	}

    /**
     * Enum that represents all the non-standard modes which the science goal editor can be in - denoting that the science goal is experimental.
     */
    public static enum NonStandardMode {
        EXPERIMENTAL_RECEIVERBANDS("One of band 9 or 10 has been selected."),
        FULL_POLARIZATION("Full polarization has been requested."),
        SPECTRAL_SCAN("A spectral scan has been requested."),
        LONGBASELINE_CONFIGURATION("No phase cal could be found - increase bandwidth if possible. Special calibration might be necessary."),
        USERDEFINED_CALIBRATION("A user-defined calibration strategy has been selected."),
        BANDWIDTH_SWITCHING("The aggregate bandwidth for the spectral setup is less than 1 GHz."),
        VLBI_MODE("This is a VLBI project"),
        SOLAR_MODE("Solar observing has been requested")
        ;

        /**
         * Each mode carries the explanation text shown for it. The bandwidth text says 1 GHz,
         * while the narrow-band check uses 0.9375 GHz.
         */
        private String explanation = "";
        
        private NonStandardMode(String explanation) {
            this.explanation = explanation;
        }

        public String getExplanation() {
            return explanation;
        }
    }
    
    @Data
    @AllArgsConstructor
	public static class ExtrapolatedFluxValues {
    	private double s_rf;
    	private double s_antenna;
    }

	public static class UnableToDetermineObservingModesException extends Exception {
		
		public UnableToDetermineObservingModesException(String msg){
			super(msg);
		}
		
	}
}
