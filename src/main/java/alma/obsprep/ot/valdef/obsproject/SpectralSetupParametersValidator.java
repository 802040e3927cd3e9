package alma.obsprep.ot.valdef.obsproject;

import alma.common.sensitivitycalculatorcore.lookup.AtmosphereTable;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.CorrBits;
import alma.obsprep.bo.enumerations.Telescope;
import alma.obsprep.bo.obsproject.AbstractScienceSpectralWindow;
import alma.obsprep.bo.obsproject.ExpectedSpectralLine;
import alma.obsprep.bo.obsproject.Field;
import alma.obsprep.bo.obsproject.InvalidGroupIndexException;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.SpectralSetupParameters.SpectralSetupTypeChoice;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.ot.valdef.schedblock.SpectralSpecValidator;
import alma.obsprep.problems.DefaultProblem;
import alma.obsprep.services.etc.SourceClusterDetector;
import alma.obsprep.services.experts.VLBIExpert;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.MinTuningsCalculator;
import alma.obsprep.services.generator.refactored.MinTuningsCalculator.TuningResult;
import alma.obsprep.services.generator.refactored.ScienceGoalSchedBlockGenerator;
import alma.obsprep.util.FrequencyRange;
import alma.obsprep.util.MiscUtils;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.jcs3.JCS;
import org.apache.commons.jcs3.access.CacheAccess;
import org.apache.commons.lang3.StringUtils;

/**
 * <P>
 * Validates the information stored in {@link SpectralSetupParameters}.
 */
public class SpectralSetupParametersValidator extends AbstractValidator {

    /**
     * A cache for the <code>ObsUnitSet</code>
     */
    private static CacheAccess<Integer, ObsUnitSet> sbOutputCache = JCS.getInstance("obsUnitSetCache");

    /**
     * Construct
     */
    public SpectralSetupParametersValidator() {
        super();
        // This validator writes to the objects it checks: it clears and re-adds required receiver
        // bands, resets correlator modes, and repairs continuum modes. It also shares a static
        // cache of generated output. For these reasons it is marked as not thread safe.
        setValidatorThreadSafe(false);
    }

    /**
     * The 'real' validator
     * 
     * @param bo the BusinessObject to be validated
     * @param plm The list to store the problems encountered
     */
    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {

        SpectralSetupParameters ssp = (SpectralSetupParameters) bo;
        ScienceGoal scienceGoal = ssp.getScienceGoal();
        SpectralSetupTypeChoice setupType = ssp.getSpectralType();

        // Determine how many tunings we are going to need
        SourceClusterDetector sourceClusterDetector = new SourceClusterDetector(scienceGoal);
        Collection<ScienceGoal> sgs;

        try {
            sgs =
                sourceClusterDetector.splitScienceGoalIntoSourceClusters();
        } catch (InvalidObsProgramParametersException e) {
            // A failure to split the goal into clusters ends validation with an exception. At this
            // point no problems have been added for this goal.
            throw new WizardSBGenerationException(e);
        }

        SpectralScan spectralScan = null;
        SpectralScan.SpectralScanTunings spectralScanTunings = null;

        if (ssp.isSpectralScan()) {
            // Get the spectral scan setups
            spectralScan = ssp.getSpectralScan();
        }
        //check for zero spectral windows if spectral windows will be used
        if (!ssp.isSpectralScan() && ssp.getScienceSpectralWindowCount() == 0) {
            plm.add(DefaultProblem
                .createError("No spectral windows are defined!",
                    "Select the Spectral Setup in the Science Goal and enter some",
                    bo));
        }

        // Check the polarization
        List<String> polarizationList = Arrays.asList(SpectralSetupParameters.getKnownPolarisationList());

        // The known list is matched with equals, so a null polarisation is not found and is
        // reported as "Polarization null not valid".
        if (!polarizationList
            .contains(ssp.getPolarisation())) {
            plm.add(DefaultProblem
                .createError("Polarization " + ssp.getPolarisation() + " not valid",
                    "Select the spectral setup in the Science Goal and choose a valid polarization",
                    bo));
        }
        //if continuum, validate a frequency value is set and the correlator mode is valid
        if (ssp.isSingleContinuum()) {
            if (!ssp.getSoleFrequency().hasContent()) {
                plm.add(DefaultProblem.createError("Continuum is chosen and frequency is not set",
                    "Select the Spectral Setup in the Science Goal and enter the frequency", bo));
            }
            // This assumes a continuum setup always has at least one window at index 0.
            ScienceSpectralWindow scienceSpectralWinow = ssp.getScienceSpectralWindow(0);
            if (scienceSpectralWinow.getCorrConfigMode() == CorrConfigMode.INVALID_CORRCONFIGMODE) {
                Log.logger(this).warning("inconsistent bandwidth/resolution/polarization found in the ScienceSpectralWindow. trying to correct.");
                // The invalid mode is repaired in place and no problem is reported for it.
                scienceSpectralWinow.updateContinuumCorrMode();
            }
        }
        else if ( ssp.isSpectralScan()) {
            // The null passed in is only replaced when spectralScan.getTunings() succeeds, so the
            // returned value doubles as a success flag.
            spectralScanTunings = validateSpectralScanSetup(bo, plm, ssp, scienceGoal, spectralScan, spectralScanTunings);
        }
        else if (ssp.isSpectralLine()) {
            validateSpectralLineSetup(bo,plm,ssp);
        }
        // Validate the receiver band against the available receiver bands
        List availableBands = AlmaCapabilities.getInstance()
            .getAvailableReceiverBands();

        boolean found = false;

        // Bands from an earlier run are cleared first, so the goal only lists what this run finds.
        // If no band matches, the goal is left with no required bands and the error below is
        // reported.
        scienceGoal.clearRequiredReceiverBands();

        if (ssp.isSpectralScan()) {
            // Did the spectral scan generate successfully?
            if (spectralScanTunings != null) {
                try {
                    // getName() runs before found is set. If it throws IllegalArgumentException,
                    // found stays false and the "not available" error is reported.
                    String ssBand = ssp.getReceiverBand().getName();
                    found = true;
                    scienceGoal.addRequiredReceiverBands(ssBand);
                } catch (IllegalArgumentException ex) {
                }

            }
        } else {
            Iterator it = availableBands.iterator();

            while (it.hasNext()) {
                String band = (String) it.next();
                //TODO - handle
                try {
                    if (band.equals(ssp.getReceiverBand().getName())) {
                        found = true;
                        scienceGoal.addRequiredReceiverBands(band);
                    }
                } catch (Exception e) {
                    //todo LOG
                }

            }
        }
        if (!found) {
            plm.add(DefaultProblem
                .createError("Required receiver band is not available!",
                    "Select the Spectral Setup in the Science Goal and revise your selections",
                    bo));
        }

        //representative frequency is null, let the user know.
        if (!ssp.getRepresentativeFrequency().hasContent()) {
            plm.add(DefaultProblem
                .createError("There is no value for the representative frequency",
                    "Select the Spectral Setup Parameters in the Science Goal and choose a representative window",
                    bo));
        }
        //representative frequency is not null but value is zero or less, tell the user
        else if (ssp.getRepresentativeFrequency().getContentInUnits(
            Frequency.UNIT_GHZ) <= 0.0) {
            plm.add(DefaultProblem
                .createError("Representative frequency is not valid",
                    "Select the Spectral Setup Parameters in the Science Goal and enter a valid value",
                    bo));
        }

        // Validate the setup if 90 degree walsh switching has been enabled
        validateWalshSwitching(bo, plm, ssp);

        // Check that all the rest frequencies are contained in the spectral windows
        validateRestFrequenciesAreInSPWs(bo, plm, ssp);

        //noinspection ConstantConditions
        validateBasebandResources(bo, plm, ssp, setupType);

        //noinspection ConstantConditions
        validateRepresentativeAttributes(bo, plm, ssp, setupType);

        //If we are doing VLBI
        //noinspection ConstantConditions
        validateVLBISpectralLineConfigurations(bo, plm, ssp);

        //check there isn't more than one 4x4 correlation per baseband
        validateSingle4x4SPWPerBaseband(plm, ssp);

        //check that no 2-bit correlator modes are mixed with a 4-bit representative window
        validateCorrelatorEfficiencyMismatch(plm, ssp);

        //Warns users when any SPWs are too close to the baseband edge. This is particularly problematic if the source
        //velocity changes as this can result in the SPW moving close to the baseband edge
        try {
            //noinspection ConstantConditions
            validateSPWSNotTooCloseToBasebandEdge(bo, plm, ssp);
        } catch (UnableToValidateSSPException e) {
            // A failure here does not stop validation. It is logged and no problem is reported.
            Log.logger(SpectralSetupParametersValidator.class).warning("Unable to determine if SPWs are too close to the baseband edges");
        }

        // Full polarization is not allowed if we need more than one tuning
        if (ssp.isFullPolarisation()) {
            // Each source cluster is checked separately, because a cluster can need its own set of
            // LO1 tunings.
            for (ScienceGoal sg : sgs) {

                Collection<TuningResult> tuningResults;

                try {
                    tuningResults = MinTuningsCalculator.getLO1Tunings(sg);
                } catch (MinTuningsCalculator.UnableToCalculateMinNumberOfTunings ex) {
                    plm.add(DefaultProblem
                        .createError("The OT cannot process this many separate velocities",
                            "Distribute your sources over multiple Science Goals",
                            bo));
                    // Returning here skips every later check for this goal: mosaics in band 10,
                    // VLBI, solar, empty basebands and atmospheric transmission.
                    return;
                }
                // A null result skips only this cluster. A warning is logged and no problem is
                // added.
                if (tuningResults == null) {
                    Log.logger(SpectralSetupParametersValidator.class)
                        .warning("Unable to determine the number of tunings");
                    continue;
                }
                // The single-tuning limit for full polarisation is only enforced when the OT is
                // not configured as CSVALMA.
                if (!Telescope.isOTConfiguredAs(Telescope.CSVALMA)) {
                    if (tuningResults.size() > 1) {
                        plm.add(DefaultProblem
                            .createError("Only a single tuning is supported with full polarization: "
                                    + tuningResults.size() + " tunings are required",
                                "Ensure that all of the sources defined can be observed using a single tuning.",
                                bo));
                    }
                }

            }

        }
        //TODO - check representative window against proposal key word
        //valdidate mosaics are not used with receiver band ten.
        validateMosaicsNotUsedInB10(bo, plm, sgs);

        // If the proposal or goal cannot be resolved, the flag stays false and the VLBI or solar
        // checks are skipped.
        boolean isVLBI = false, isSolar = false;
        try {
            isVLBI = scienceGoal.getObsProposal().isVLBIorPhasedArray();
        } catch (UnknownEntityException e) {
            Log.logger(SpectralSetupParametersValidator.class).info("Unable to determine if project is VLBI: " + e.getMessage());
        }

        if (isVLBI)
            validateVLBISpectralSetup(ssp, plm);
        try {
            isSolar = scienceGoal.isSolarScienceGoal();
        } catch (UnknownEntityException e) {
            Log.logger(SpectralSetupParametersValidator.class).info("Unable to determine if science goal is solar: " + e.getMessage());
        }

        if (isSolar) {
            validateSolarSpectralSetup(ssp, plm);
        }

        //Warns the use if not all basebands have SPWs in them. Only relevant to spectral line.
        validateAllBasebandsHaveAnSPW(ssp, plm);

		//Warns the user if the chosen spectral setup puts any SPW in particularly bad areas of the atmosphere.
		//This validation check is triggered when any of the spectral windows (or their image bands) are in a
		//part of the spectrum with very low transmission.
        validateLowAtmosphericTransmissionInSPWs(ssp, plm);
    }

    /**
     * Reports an error if more than one SPW in a baseband uses a 4x4 correlator configuration
     * @param plm record any problems here
     * @param ssp the spectral setup parameters to inspect
     */
    private void validateSingle4x4SPWPerBaseband(@NonNull ProblemListModel plm, @NonNull  SpectralSetupParameters ssp) {
        //check each baseband has no more than one SPW using a 4x4 correlator configuration.
        IntStream.range(0,4).forEach( basebandIdx -> {
           // Each baseband is checked on its own. Windows with no correlator mode are left out of
           // the count.
           long number4x4CorrConfigModesInBaseband = Stream.of(ssp.getScienceSpectralWindowGroup(basebandIdx)) //get the SPWs
               .filter(scienceSpectralWindow -> scienceSpectralWindow.getCorrConfigMode() != null) //ignore any with not set
               .filter(scienceSpectralWindow -> CorrBits.is4x4(scienceSpectralWindow.getCorrConfigMode().getBits())) //only accept 4x4 config modes
               .count(); //get their number
            // One 4x4 window per baseband is allowed. A second one is an error for that baseband.
            if(number4x4CorrConfigModesInBaseband > 1) { //if there are two or more then add an error message
                plm.add(DefaultProblem.createError("Baseband-"+(basebandIdx+1) +": There is more than one SPW using a 4x4 correlator mode",
                                                   "Adjust the correlator modes in the baseband.",
                                                    ssp));

            }
        });
    }

    /**
     * Warns if there is a correlator setup mismatch, i.e. the representative SPW uses a 4-bit correlator mode
     * while some SPW uses a 2-bit correlator mode.
     * @param plm record any warning here
     * @param ssp the spectral setup parameters to inspect
     */
    private void validateCorrelatorEfficiencyMismatch(@NonNull ProblemListModel plm, @NonNull  SpectralSetupParameters ssp) {
        //if there is no representative spectral window then return as this is handled elsewhere
        if(ssp.getRepresentativeSpectralWindow() == null) {
            // A missing representative window is already reported elsewhere.
            return;
        }
        //if the representative spw is not 4-bits then no need to validate, e.g. do not need to warn
        if(! CorrBits.is4x4(ssp.getRepresentativeSpectralWindow().getCorrConfigMode().getBits())) {
            return;
        }
        //see if there are any 2-bit correlator modes
        long number2x2CorrConfigMode = Stream.of(ssp.getScienceSpectralWindow()) //get the SPWs
            .filter(scienceSpectralWindow -> scienceSpectralWindow.getCorrConfigMode() != null) //ignore any SPWs without a correlator mode set
            .filter(scienceSpectralWindow -> CorrBits.is2x2(scienceSpectralWindow.getCorrConfigMode().getBits())) //only accept 2x2 config modes
            .count(); //get the number

        //if we have any 2-bit correlator mode then warn the user
        if(number2x2CorrConfigMode > 0) {
            plm.add(DefaultProblem.createWarning("A 4-bit BL correlator mode with increased sensitivity has been selected. This will imply reduced integration times", "Standard 2-bit BLC modes can be set in the spectral setup", ssp));
        }
    }

    /**
     * Checks if any SPWs are in particularly bad areas of the atmosphere. We calculate the transmission
     * of the atmosphere and if it is below 5% then we warn (for the representative spectral window) and error else.
     * For SPWs with image bands we produce an error if the image band transmission is very low.
     * @param ssp the spectral setup parameters
     * @param plm a problem list to record any problems at
     */
    private void validateLowAtmosphericTransmissionInSPWs(@NonNull SpectralSetupParameters ssp, @NonNull  ProblemListModel plm) {
        //Ensure that there is an answer for what we get the LO1 tunings.
        ScienceGoal sg = ssp.getScienceGoal();
        Collection<TuningResult> tuningResults;
        try {
            tuningResults = MinTuningsCalculator.getLO1Tunings(sg);
        } catch (MinTuningsCalculator.UnableToCalculateMinNumberOfTunings e) {
            Log.logger(SpectralSetupParametersValidator.class).warning("Unable to perform validation checks for low " +
                    "atmospheric transmission " + e.getMessage());
            return;
        }
        // This assert only runs when assertions are enabled. Without them, a null result would
        // fail in the loop below.
        assert(tuningResults != null) : "We should have tunings now";

        //create storage for the number of sources that are affected by poor transmission so that we can report how many
        Map<ScienceSpectralWindow, Integer> windowsWithTooManySourcesInPoorAtmosphericTransmissionNonRepresentativeMap = new HashMap<>();
        Map<ScienceSpectralWindow, ImageSPWPoorTransmissionRecord> imageSPWsPoorTransmissionMap = new HashMap<>();
        Map<ScienceSpectralWindow, Integer> windowsWithTooManySourcesInPoorAtmosphericTransmissionRepresentativeMap = new HashMap<>();

        boolean spectralLine = ssp.isSpectralLine();
        for(TuningResult tuningResult : tuningResults) {
            TargetParameters tuningSource = tuningResult.getKeyTarget();

            for (ScienceSpectralWindow scienceSpectralWindow : ssp.getScienceSpectralWindow()) {
                //calculate the atmiospheric transmission and if it is below 5% then record that
                Velocity sourceVelocity = tuningSource.getSourceVelocity();
                // For spectral line the window centre is Doppler-shifted with the key target's
                // velocity before the lookup. For other setup types the centre frequency is used
                // unchanged.
                Frequency keyFrequencyInRestFrame =  spectralLine ? sourceVelocity.dopplerShift(scienceSpectralWindow.getCenterFrequency()) :
                        scienceSpectralWindow.getCenterFrequency();
                double opacity = AtmosphereTable.getInstance().lookup(keyFrequencyInRestFrame.getContentInGHz(),sg.getRecommendedWVCIndex()).getTau();

                // Transmission is exp(-tau), so the 5% limit corresponds to tau above about 3.0.
                // For example, tau = 3.0 gives exp(-3.0) ≈ 0.0498, which is flagged, while tau =
                // 2.9 gives about 0.055, which is not.
                double transmission = Math.exp(-opacity);
                // Every target in the tuning counts, because all of them share this tuning's
                // window placement.
                int numberOfSourcesInThisTuning = tuningResult.getTargets().size();

                if(transmission < 0.05) {
                    //record the representative and the non-representative windows separately
                    if(scienceSpectralWindow.getRepresentativeWindow()) {
                        // computeIfAbsent seeds a missing entry with 0, and put then stores the
                        // running sum. For example, two poor tunings with 2 and 3 targets give 5
                        // for the window.
                        windowsWithTooManySourcesInPoorAtmosphericTransmissionRepresentativeMap.put(scienceSpectralWindow,windowsWithTooManySourcesInPoorAtmosphericTransmissionRepresentativeMap.computeIfAbsent(scienceSpectralWindow,(w)->0)+numberOfSourcesInThisTuning);
                    } else {
                        windowsWithTooManySourcesInPoorAtmosphericTransmissionNonRepresentativeMap.put(scienceSpectralWindow, windowsWithTooManySourcesInPoorAtmosphericTransmissionNonRepresentativeMap.computeIfAbsent(scienceSpectralWindow, (w)->0)+numberOfSourcesInThisTuning);
                    }
                }
                //check if we need to include the image band into the estimate of the atmospheric transmission
                //note that we only use this if the following conditions are met: switching on and receiver band is 9 or 10
                // and this spectral window uses the image band.
                boolean displaySSB = ssp.isWalshSwitching() && ReceiverBand.isReceiverBandInSet(ssp.getReceiverBand(), 9,10 );
                if(displaySSB  && scienceSpectralWindow.getAdvancedWindowSetup().getUseImage()) {
                    // The image centre depends on the LO frequency of this tuning. The same window
                    // can therefore have a good image band in one tuning and a poor one in
                    // another.
                    Frequency imSkyFrequ = ScienceSpectralWindow.getImageSPWSkyCenterFrequency(tuningResult.getFrequency(), keyFrequencyInRestFrame);
                /*
                    we want to get the atmospheric transmission of the image band. The image frequency shifts about with
                    different LO frequencies, so we use the tuning frequency to move the centre of the image band into
                    the sky frame and calculate the transmission for the image band there.
                 */
                    double opacity1 = AtmosphereTable.getInstance().lookup(imSkyFrequ.getContentInGHz(), sg.getRecommendedWVCIndex()).getTau();

                    double transmission1 = Math.exp(-opacity1);
                    if (transmission1 < 0.05) {
                        //record the SPW for reporting later
                        ImageSPWPoorTransmissionRecord imageSPWPoorTransmissionRecord;


                            //if there is no entry in the map, execute the map function that returns a new entry for the SPW
                            imageSPWPoorTransmissionRecord = imageSPWsPoorTransmissionMap.computeIfAbsent(scienceSpectralWindow, (sw) -> {

                                    return new ImageSPWPoorTransmissionRecord(
                                            imSkyFrequ//save the Image band frequency so that we can report it
                                            , sourceVelocity //save the source velocity so that we can report it
                                            , 0); //set 0 targets in poor transmission so far

                            });

                        //save this target to the number of targets for the SPW
                        imageSPWPoorTransmissionRecord.setNoOfTargetsInPoorTransmission(imageSPWPoorTransmissionRecord.getNoOfTargetsInPoorTransmission() + numberOfSourcesInThisTuning);
                        //save the changes to the map
                        imageSPWsPoorTransmissionMap.put(scienceSpectralWindow, imageSPWPoorTransmissionRecord);
                    }
                }
            }
        }

        //get the number of targets in the science goal
        int totalNumberOfTargets = sg.getTargetParametersCount();

        //for all non-representative SPWs then warn the user that the transmission is too poor
        windowsWithTooManySourcesInPoorAtmosphericTransmissionNonRepresentativeMap.entrySet().stream().forEach(e->{
            ScienceSpectralWindow scienceSpectralWindow = e.getKey();
            Frequency restFrequency = scienceSpectralWindow.getCenterFrequencyRest();
            //how many sources in poor transmission?
            Integer noOfSourcesInPoorTransmission = e.getValue();

            // In String.format, %% gives a literal percent sign. The &lt; entity appears in the
            // text as written.
            plm.add(DefaultProblem.createError(String.format("A spectral window (%s@rest freq=%.1f GHz) other than the representative one has transmission &lt;5%% for %d out of %d sources.",scienceSpectralWindow.getTransitionName(), restFrequency.getContentInGHz(), noOfSourcesInPoorTransmission,totalNumberOfTargets),
                    "Please move the spw such that it lies in a better part of the atmosphere.", ssp));
        });

        //for the representative windows flag a warning as the user really shouldn't place the representative window in this position
        windowsWithTooManySourcesInPoorAtmosphericTransmissionRepresentativeMap.entrySet().stream().forEach( e -> {
            //get number of target in poor transmission for the representative window.
            Integer noOfSourcesInPoorTransmission = e.getValue();
            // A representative window in poor transmission is only a warning. Other windows and
            // image bands get errors.
            plm.add(DefaultProblem.createWarning(String.format("The representative spectral window has transmission &lt;5%% for %d out of %d sources.",noOfSourcesInPoorTransmission,totalNumberOfTargets),
                    "This lies in a very opaque part of the atmosphere and should be moved if possible.", ssp));
        });

        //now for the SPWs that have an image band that lies in a poor part of the atmosphere report this.
        imageSPWsPoorTransmissionMap.entrySet().stream().forEach(e -> {
           //get the key, i.e. the SPW
            ScienceSpectralWindow scienceSpectralWindow = e.getKey();
            Frequency restFrequency = scienceSpectralWindow.getCenterFrequencyRest();

            //get the record of how many in poor transmission
            ImageSPWPoorTransmissionRecord imageSPWPoorTransmissionRecord = e.getValue();
            int noOfTargetsInPoorTransmission = imageSPWPoorTransmissionRecord.getNoOfTargetsInPoorTransmission();

            plm.add(DefaultProblem.createError(String.format("A spectral window (%s@rest freq=%.1f GHz) other than the representative one has transmission &lt;5%% for %d out of %d sources.",scienceSpectralWindow.getTransitionName(), restFrequency.getContentInGHz(), noOfTargetsInPoorTransmission,totalNumberOfTargets),
                    "Please move the spw such that it lies in a better part of the atmosphere.", ssp));

        });

    }

    /**
     * For spectral line we should have ideally a spectral window in every baseband. This allows the telescope to calibrate
     * better. Warns if not all basebands are used.
     * @param ssp the spectral setup parameters to inspect
     * @param plm a problem list to record any problems at
     */
    private void validateAllBasebandsHaveAnSPW(@NonNull SpectralSetupParameters ssp, @NonNull  ProblemListModel plm) {
        //this validation check only applies if this is spectral line
        if(!ssp.isSpectralLine()) {
            return;
        }
        try {
            // Four group indices mean all four basebands hold a window. Any fewer gives the
            // warning.
            if(ssp.getGroupIndexSet().size() != 4) {
                plm.add(DefaultProblem.createWarning("Not all basebands have been used", "Adding wide spectral windows in empty basebands can improve calibration", ssp));
            }
        } catch (InvalidGroupIndexException e) {
            Log.logger(SpectralSetupParametersValidator.class).warning("Unable to determine basebands (groups) used in the SSP" + e.getMessage());
        }
    }

    void validateMosaicsNotUsedInB10(BusinessObject bo, ProblemListModel plm,
                                     Collection<ScienceGoal> sgs) {
        //Reports an error if mosaics or rectangle patterns are used in band 10
        for (ScienceGoal sg : sgs) {
            SpectralSetupParameters spectralSetupParameters = sg.getSpectralSetupParameters();

            // The comparison is made from the band 10 side, so a null receiver band on the setup
            // simply does not match.
            if (ReceiverBand.getReceiverBand(10).equals(
                    spectralSetupParameters.getReceiverBand())) {

                for (TargetParameters tp : spectralSetupParameters.getScienceGoal()
                        .getTargetParameters()) {
                    // Rectangle patterns are always rejected in band 10. Custom mosaics are
                    // rejected only when they have more than one pointing for the array in use: 7
                    // m for stand-alone ACA goals, otherwise 12 m.
                    if (tp.isRectanglePattern() || (
                            tp.isMosaic()
                            && tp.getNumberOfPointings(
                                    sg.isStandAloneACA() ? Array.ARRAY_7M : Array.ARRAY_12M) > 1)) {
                        plm.add(DefaultProblem
                                .createError("Mosaics are not permitted with band 10",
                                        "Custom mosaics with more than a single pointing and rectangle pointing patterns are not permitted in band 10 (see " + tp
                                                .getSourceName() + ")", bo));
                    }
                }
            }
        }
    }

    /**
     * Checks that the rest frequency of each expected spectral line is actually in the spectral window (or its image
     * band). If it is not it reports an error.
     * @param bo the business object that the problem is reported at
     * @param plm a problem list to record any problems at
     * @param ssp the spectral setup parameters to inspect
     */
    private void validateRestFrequenciesAreInSPWs(BusinessObject bo,
        ProblemListModel plm, SpectralSetupParameters ssp) {
        int noOfLinesOutOfSPWs = 0, totalNoOfTransitions = 0;

        Set<String> linesOutSideOfSPWs = new HashSet<>();

        for (ScienceSpectralWindow scienceSpectralWindow : ssp.getScienceSpectralWindow()) {
            //get the SPW width after the source velocity is taken into account
            Frequency spwSkyWidth = scienceSpectralWindow.getEffectiveBandwidth()
                .inverseDopplerShifted(ssp.getSourceVelocity());
            //get the range of the SPW in the rest frame.
            FrequencyRange spwSkyRange = FrequencyRange
                .fastCentredOn(scienceSpectralWindow.getCenterFrequencyRest(),spwSkyWidth);

            //now for each spectral line in the spectral window then verify that it is in the spw's range
            //we also need to account for some image SPWs
            Optional<FrequencyRange> sidebandRange = ssp.getSPWImageFrequency(scienceSpectralWindow);
            //loop over the spectral lines
            for (ExpectedSpectralLine esl : scienceSpectralWindow.getExpectedSpectralLine()) {

                // Once a spectral line id has been flagged, later entries with that id are neither
                // checked again nor added to the total. The total counts every other occurrence,
                // once per window it appears in.
                if (linesOutSideOfSPWs.contains(esl.getSpatalogId())) {
                    //problem reported once
                } else {
                    totalNoOfTransitions++;
                    //if the spw sky frequency does not contain the rest frequency
                    if (!spwSkyRange.contains(esl.getRestFrequency())) {

                        boolean isATuningFrequency = false;
                        //check if it lies in the image band instead
                        if (sidebandRange.isPresent() && sidebandRange.get().contains(esl.getRestFrequency())) {
                            isATuningFrequency = true;
                        }
                        if (!isATuningFrequency) {
                            Log.logger(SpectralSetupParametersValidator.class).info("Is outside of the passband of the SPWs : " + esl.getTransition());
                            noOfLinesOutOfSPWs++;
                            linesOutSideOfSPWs.add(esl.getSpatalogId());
                        }
                    }
                }
            }
        }

        // A single error summarises all misses. For example, 2 out of 7 lines outside gives "2 out
        // of 7".
        if (noOfLinesOutOfSPWs > 0) {
            plm.add(DefaultProblem.createError(String.format(
                                    "%d out of %d rest frequencies do not lie within a spectral window",
                                    noOfLinesOutOfSPWs, totalNoOfTransitions),
                            "Remove the non-observable rest frequencies", bo));
        }
    }

    private void validateSpectralLineSetup(BusinessObject bo, ProblemListModel plm, SpectralSetupParameters ssp) {
        String errorMessage = "Can not observe these spectral windows in one science goal";
        String errorMessage2 = "Revise spectral windows so that all of them fit in sidebands";

        // Ensure that all the SPWs are allocated correctly.

        for (ScienceSpectralWindow dssb : ssp.getScienceSpectralWindow()) {
            /*
             * Reset the the correlatorconfigmode as selection may have changed
             */
            dssb.resetCorrConfigMode();
            // Can't allocate this SPW
            if (dssb.getCorrConfigMode() == CorrConfigMode.INVALID_CORRCONFIGMODE) {
                plm
                    .add(DefaultProblem
                        .createError("Spectral Window setup is invalid",
                            "Please correct your spectral window setup", ssp));
            }
            // Check the spw name is valid
            if (StringUtils.stripToEmpty(dssb.getTransitionName().replaceAll("\\s+", "")).equals("...Enter Name Here...".replaceAll("\\s+", ""))) {
                plm
                    .add(DefaultProblem
                        .createError("Spectral window name is invalid",
                            "Change the name to something more meaningful", ssp));
            }
            // stripToNull returns null for a null, empty or whitespace-only name, and all three
            // are reported as empty.
            if (StringUtils.stripToNull(dssb.getTransitionName()) == null) {
                plm
                    .add(DefaultProblem
                        .createError("Spectral window name is empty",
                                "Change the name to something more meaningful", ssp));
            }
        }   // for dssb in dssbs

        /*
         * We now have the correlatorConfigurationMode set.
         * from the list of available modes
         * just check that the single resolution in the baseband
         */
        if (ssp.isAdvancedSetup()) {
            boolean restrictionSet = false;
            for (int baseband = 0; baseband < 4; baseband++) {
                ScienceSpectralWindow[] spwbaseband = ssp.getScienceSpectralWindowGroup(baseband);
                if (spwbaseband.length > 0) {
                    int basebandNumber = baseband + 1;
                    ScienceSpectralWindow dssb1 = spwbaseband[0];

                    for (ScienceSpectralWindow dssb2 : spwbaseband) {

                        //compare the actual resolutions, not rounded values, so that close but distinct
                        //resolutions are treated as different
                        if (!dssb1.getSpectralResolution().equals(dssb2.getSpectralResolution())) {
                            errorMessage = "Baseband-" + basebandNumber +
                                " : Spectral window resolution mismatch in spectral set-up. All windows must be allocated the same resolution.";
                            errorMessage2 = "Revise spectral windows so that they all have the same resolution.";
                            restrictionSet = true;
                            // Only the first problem found across all basebands is reported. This
                            // break leaves the window loop, and the check at 655 leaves the
                            // baseband loop.
                            break;
                        }
                        else {
                            if (!dssb2.getCorrConfigMode().isValid()) {
                                errorMessage = "Spectral window baseband " + basebandNumber
                                    + " has an invalid correlator configuration.";
                                errorMessage2 = "Select a valid correlator configuration for this baseband.";
                                restrictionSet = true;
                                break;
                            }

                        }
                    }
                }
                if (restrictionSet)
                    break;
            }
            if (restrictionSet) {
                plm.add(DefaultProblem.createError(errorMessage, errorMessage2, ssp));
            }
            return;
        }
    }

    private SpectralScan.SpectralScanTunings validateSpectralScanSetup(BusinessObject bo, ProblemListModel plm,
        SpectralSetupParameters ssp, ScienceGoal sg, SpectralScan spectralScan, SpectralScan.SpectralScanTunings spectralScanTunings) {
        if (spectralScan == null) {
            plm.add(DefaultProblem.createError("Spectral scan has not been defined",
                "Select the spectral scan setup in the Science Goal and set up the spectral scan", bo));
        } else {
            if (!spectralScan.getStartFrequency().hasContent()) {
                plm.add(DefaultProblem.createError(
                    "A spectral scan has been selected but the scan start frequency is not set",
                    "Select the Spectral Scan Setup in the Science Goal and enter the start frequency", bo));
            }
            if (!spectralScan.getEndFrequency().hasContent()) {
                plm.add(DefaultProblem.createError(
                    "A spectral scan has been selected but the scan end frequency is not set",
                    "Select the Spectral Scan Setup in the Science Goal and enter the end frequency", bo));
            }
            if (!spectralScan.getBandWidth().hasContent()) {
                plm.add(DefaultProblem.createError(
                    "A spectral scan has been selected but the bandwidth has not been specified",
                    "Select the Spectral Scan Setup in the Science Goal and select the bandwidth", bo));
            }

            if (!spectralScan.getSpectralResolution().hasContent()) {
                plm.add(DefaultProblem.createError(
                    "A spectral scan has been selected but the spectral resolution is not defined",
                    "Select the Spectral Scan Setup in the Science Goal and setup the spectral resolution", bo));
            }
            if (ssp.getRepresentativeFrequency().hasContent()) {
                FrequencyRange scanRange = spectralScan
                    .getRealisableScanRange();
                if ((scanRange != null) && !scanRange.contains(ssp.getRepresentativeFrequency())) {
                    plm.add(DefaultProblem
                        .createError(
                            "The representative frequency is outside of the achievable scan range",
                            "Modify the representative frequency so that it lies between the achievable start and end frequencies of the spectral scan",
                            bo));
                }
            } else {
                plm.add(DefaultProblem.createError(
                    "A spectral scan has been selected but no representative frequency is not defined",
                    "Select the Spectral Scan Setup in the Science Goal and define the representative frequency", bo));
            }
            try {
                spectralScanTunings = spectralScan.getTunings();
            } catch (UnableToFindSolutionException e) {
                plm.add(DefaultProblem.createError("Unable to determine a valid set of spectral scan tunings",
                    "Revise the spectral scan setup", bo));
            }

            // Are the field tables set up correctly?
            for (TargetParameters tp : sg.getTargetParameters()) {
                // The count is per target. Every non-point field adds its own error. A second
                // point field adds one error and stops the scan of that target's fields.
                int count = 0;
                for (Field f : tp.getField()) {
                    if (f.getFieldPatternType().equals(FieldPattern.FieldPatternType.POINT)) {
                        count++;
                        if (count > 1) {
                            plm.add(DefaultProblem.createError(
                                "Only single pointing field setups permitted for spectral scans",
                                "Revise the field setup for source " + tp.getSourceName(), bo));
                            break;
                        }
                    } else {
                        plm.add(DefaultProblem.createError(
                            "Spectral scans can only be used with single point setups not mosaics",
                            "Revise the field setup for source " + tp.getSourceName(), bo));
                    }
                }
            }

        }
        return spectralScanTunings;
    }

    private void validateBasebandResources(@NonNull BusinessObject bo, @NonNull ProblemListModel plm, @NonNull SpectralSetupParameters ssp,
        @NonNull SpectralSetupParameters.SpectralSetupTypeChoice setupType) {
        // Spectral scans skip these baseband checks.
        if (setupType.equals(SpectralSetupTypeChoice.SPECTRALLINE)
            || setupType.equals(SpectralSetupTypeChoice.SINGLECONTINUUM)) {
            Set<ReceiverBand> fullPolarizationReceiverBands = ReceiverBand.getFullPolarizationReceiverBands();
            if (ssp.isFullPolarisation() && !fullPolarizationReceiverBands.contains(ssp.getReceiverBand())) {
                plm.add(DefaultProblem.createError("Unsupported receiver band for full polarisation",
                        "Only receiver bands " + fullPolarizationReceiverBands.stream().
                            map(ReceiverBand::getNumber).
                            sorted().
                            map(Object::toString).
                            collect(Collectors.joining(",", "[","]")) + " are supported when full polarization is selected.",
                    bo));
            }

            // Check whether the sum of the bandwidth (frequency) fractions does in fact
            // add up to 1 per baseband or fewer
            for (int i = 0; i < 4; i++) {
                // Baseband i + 1 in messages corresponds to group index i (0 to 3).
                if (!verifyTotalFraction(ssp.getScienceSpectralWindowGroup(i))) {
                    plm.add(DefaultProblem.createError("Baseband-" + (i + 1)
                            + ": The sum of fractions for all spectral windows must be equal to or less than 1",
                        "Delete or modify the windows in the baseband", bo));
                }
            }

            // When the system allows at most 4 windows in total, each of the 4 basebands may hold
            // only one.
            if (AlmaCapabilities.getInstance().getMaxNumberSw() == 4) {
                for (int i = 0; i < 4; i++) { // for each baseband
                    int numspw = ssp.getScienceSpectralWindowCount(i);
                    int basebandNumber = i + 1;
                    if (numspw > 1) {
                        plm.add(DefaultProblem.createError("Baseband-" + basebandNumber
                                + ": A maximum of one spectral window is allowed per baseband",
                                "Delete excess spectral windows from baseband " + basebandNumber, bo));
                    }
                }
            }
        } // if it's spectral line or continuum
    }

    /*
     * If this a VLBI observation and a spectral line then the following restrictions apply
     *
     * 1. There should be a spectral window in each baseband
     * 2. In bands 1 to 3 the first spectral window in baseband 1 should be in VLBI mode 52
     * 3. In bands 6 and 7 at least one spectral window should be in VLBI mode 52
     */

    private void validateVLBISpectralLineConfigurations(@NonNull BusinessObject bo, @NonNull ProblemListModel plm,
        @NonNull  SpectralSetupParameters ssp) {
        if (!VLBIExpert.isScienceGoalLegalVLBISpectralLine(ssp.getScienceGoal())) {
            return;
        }
        ScienceSpectralWindow[] vlbiSPWs = ssp.getAbstractScienceSpectralWindowScienceSpectralWindow();
        Optional<ScienceSpectralWindow> vlbiSPW;
        for (int baseband = 0; baseband < 4; baseband++) {
            int finalBaseband = baseband;
            // Group indices 0 to 3 are the four basebands. The first empty baseband gives one
            // error and returns, so the correlator-mode checks below are skipped.
            vlbiSPW = Stream.of(vlbiSPWs).filter(vldsw -> vldsw.getGroupIndex() == finalBaseband).findFirst();
            if (vlbiSPW.isEmpty()) {
                plm.add(DefaultProblem.createError("Spectral-line VLBI requires a spw in each baseband",
                    "If not required scientifically, TDM spws are useful for calibration", bo));
                return;
            }
        }
        // Check the correlator mode
        ReceiverBand rb = ssp.getReceiverBand();
        if (rb != null && ReceiverBand.isReceiverBandInSet(rb, 1, 3)) {
            // Group 0 is baseband 1. Only its first window is required to be in mode 52.
            ScienceSpectralWindow[] finalSPWs = ssp.getScienceSpectralWindowGroup(0);
            if (finalSPWs.length > 0 && finalSPWs[0].getCorrConfigMode().getMode() != 52) {
                plm.add(DefaultProblem.createError(
                    "The correlator mode for the SPW in baseband 1 is incompatible with VLBI",
                    "Please select the VLBI correlator mode for the SPW in baseband 1", bo));
            }
        }

        if (rb != null && ReceiverBand.isReceiverBandInSet(rb, 6, 7)) {
            // In bands 6 and 7 every window is checked, and one window in mode 52 is enough.
            if ( Stream.of(ssp.getScienceSpectralWindow()).noneMatch(vldsw -> vldsw.getCorrConfigMode().getMode() == 52)) {
                plm.add(DefaultProblem.createError("None of the SPWs are VLBI compatible",
                        "Ensure that at least one spectral window uses a VLBI compatible correlator mode", bo));
            }
        }

    } // end of validateVLBISpectralLineConfigurations

    private void validateRepresentativeAttributes(BusinessObject bo, ProblemListModel plm,
        SpectralSetupParameters ssp, SpectralSetupTypeChoice setupType) {
        // If spectral line or continuum
        if (SpectralSetupTypeChoice.SPECTRALLINE == setupType
            || SpectralSetupTypeChoice.SINGLECONTINUUM == setupType) {
            // Check that a representative window has been assigned
            Frequency rf;
            FrequencyRange range;
            ScienceGoal sg = ssp.getScienceGoal();

            // Without a representative window no frequency-range check can be made, so only the
            // missing-window error is reported.
            ScienceSpectralWindow rs = ssp.getRepresentativeSpectralWindow();
            if (rs == null) {
                plm.add(DefaultProblem
                    .createError("There is no Representative Window set",
                        "Please select a representative spectral window.",
                        bo));
            } else {
                rf = ssp.getRepresentativeFrequency();

                if (ssp.isSingleContinuumSkyFrequency() || ssp.isSpectralScan()
                    || VLBIExpert.isScienceGoalLegalVLBISpectralLine(sg)) {
                    range = FrequencyRange.centredOn(rf,
                        rs.getCorrConfigMode().getEffectiveBandwidth());
                } else
                // get the limits in the rest frame.
                {
                    // the whole point of this validation is to check that the rep freq
                    // is in the right place, checking for 0 isn't going to add anything
                    range = new FrequencyRange(rs.minInRest(), rs.maxInRest());
                }
                // Check that the representative frequency is inside the representative window
                if (!range.contains(rf)) {
                    plm.add(DefaultProblem
                        .createError("Representative frequency is outside the range of the representative spectral window.",
                            "Enter a new representative frequency that is inside the range of the representative spectral window.", bo));
                }
            }
        }
    }

    private void validateVLBISpectralSetup(SpectralSetupParameters ssp, ProblemListModel plm) {
        boolean alignedSPWs = false;
        if (ssp.isSpectralScan()) {
            plm.add(DefaultProblem.createError(
                "Spectral scans are not possible with VLBI",
                "Create a valid VLBI spectral setup", ssp));
            return;

        } else {
            ReceiverBand rb = null;
            try {
                // The band is derived from the representative frequency including the sky offset.
                // A frequency outside every band raises IllegalArgumentException.
                rb = ReceiverBand.getReceiverBand(ssp.getRepresentativeFrequencyWithSkyOffset());
            } catch (IllegalArgumentException e) {
                plm.add(DefaultProblem.createError("Invalid spectral setup for VLBI",
                    "Create a valid VLBI spectral setup", ssp));
                return;
            }

            List<Frequency> centerFrequencies = null;
            try {
                centerFrequencies = AlmaCapabilities.getInstance()
                    .getVLBISPWCentralFrequencies(rb.getNumber());
            } catch (IllegalArgumentException e) {
                plm.add(DefaultProblem.createError(
                    "Incompatible receiver band selected for VLBI",
                    "Create a valid VLBI spectral setup", ssp));
                return;
            }
            for (int i = 0; i < ssp.getAbstractScienceSpectralWindow().length; i++) {
                AbstractScienceSpectralWindow spec = ssp
                    .getAbstractScienceSpectralWindow()[i];
                alignedSPWs = false;
                Frequency cf = spec.getCenterFrequency();
                for (Frequency freq : centerFrequencies) {
                    // A window counts as aligned when its centre equals one of the defaults within
                    // the tolerance 1E-6 passed to isEqual.
                    if (cf.isEqual(freq, 1E-6)) {
                        alignedSPWs = true;
                        break;
                    }
                }
                if (!alignedSPWs) {
                    plm
                        .add(DefaultProblem
                            .createWarning("SPW central frequencies vary from the VLBI default frequencies for this band",
                                "Adjust your spectral setup if that is not your intention", ssp));
                    // One warning is enough, so the scan stops at the first misaligned window.
                    // With no windows, no warning is produced.
                    return;
                }
            }
        }
    }

    private void validateSolarSpectralSetup(@NonNull SpectralSetupParameters ssp, @NonNull ProblemListModel plm) {
        if (!ssp.isSingleContinuum()) {
            plm.add(DefaultProblem.createError("Solar spectral setup should be continuum",
                "Select a valid solar spectral setup", ssp));
        }
        // Now check that the SPWs contain the expected frequencies
        Set<Frequency> expectedFrequencies = null;
        // Only bands 3, 5, 6 and 7 have solar frequency sets. Any other band, or a representative
        // frequency outside all bands, is reported as a problem.
        ReceiverBand receiverBand;
        try {
            receiverBand = ReceiverBand.getReceiverBand(ssp.getRepresentativeFrequencyWithSkyOffset());
        } catch (IllegalArgumentException e) {
            plm.add(DefaultProblem.createError("Invalid spectral setup for Solar",
                "Select a valid solar spectral setup", ssp));
            return;
        }
        switch (receiverBand.getNumber()) {
            case 3:
                expectedFrequencies =
                    Set.of(Frequency.createFrequencyGHZ(107.0),
                        Frequency.createFrequencyGHZ(105.0),
                        Frequency.createFrequencyGHZ(95.0),
                        Frequency.createFrequencyGHZ(93.0));
                break;
            case 5:
                expectedFrequencies = Set.of(Frequency.createFrequencyGHZ(191.0),
                    Frequency.createFrequencyGHZ(193.0),
                    Frequency.createFrequencyGHZ(203.0),
                    Frequency.createFrequencyGHZ(205.0));
                break;
            case 6:
                expectedFrequencies = Set.of(Frequency.createFrequencyGHZ(230.0),
                    Frequency.createFrequencyGHZ(232.0),
                    Frequency.createFrequencyGHZ(246.0),
                    Frequency.createFrequencyGHZ(248.0));
                break;
            case 7:
                expectedFrequencies = Set.of(Frequency.createFrequencyGHZ(339.6),
                    Frequency.createFrequencyGHZ(341.6),
                    Frequency.createFrequencyGHZ(351.6),
                    Frequency.createFrequencyGHZ(353.6));
                break;
            default:
                plm.add(DefaultProblem.createError("Unable to process solar frequencies in band " + receiverBand.getNumber(),
                    "Select a valid solar spectral setup", ssp));
                return;
        }
        // Every case that does not return assigns the set.
        assert(expectedFrequencies != null);
        boolean alignedSPWs = false;
        // Now see if the SPW frequencies are aligned with what we need.
        for (AbstractScienceSpectralWindow abstractScienceSpectralWindow : ssp.getAbstractScienceSpectralWindow()) {
            Frequency spwCenterFreq = abstractScienceSpectralWindow.getCenterFrequency();
            alignedSPWs = false;
            for (Frequency expectedFrequency : expectedFrequencies) {
                if (spwCenterFreq.isEqual(expectedFrequency, 1e-9)) {
                    alignedSPWs = true;
                    break;
                }
            }
            if (!alignedSPWs) {
                break;
            }
        }
        // alignedSPWs starts false, so a setup with no windows also gets this error.
        if (!alignedSPWs) {
            plm.add(DefaultProblem.createError("Invalid SPW central frequencies for Solar",
                "Select a valid solar spectral setup", ssp));
        }
        // Full polarization solar setups must use a band that supports it
        if (ssp.isFullPolarisation()) {
            validateFullPolarizationCompatibleWithBand(ssp, plm);
        }

    }

    private void validateFullPolarizationCompatibleWithBand(@NonNull SpectralSetupParameters ssp,
                                                            @NonNull ProblemListModel plm) {
        final ReceiverBand rb = ssp.getReceiverBand();
        if(rb == null) {
            // With no band selected yet, this check is skipped without reporting anything.
            return;  // no receiver band has been selected yet
        }
        final int band = rb.getNumber();
        // we check the solar capabilities for bands that support full polarization
        boolean receiverBandSupportsFullPolarization =
            AlmaCapabilities.getInstance().getSolarBands().stream().
                anyMatch(systemBand -> systemBand.isIsFullPolarizationEnabled() && systemBand.getBand() == band);

        if(! receiverBandSupportsFullPolarization){
            plm.add(DefaultProblem.createError("Band " + band + " not compatible with full polarization and Solar",
                    "Select band which is compatible with full polarization", ssp));
        }
    }

    /**
     * Fractions are in units of 1/32 of a baseband. For example, 16 + 8 + 8 = 32 passes, and 16 +
     * 16 + 8 = 40 fails. A fraction that raises ClassCastException fails the whole baseband.
     */
    private boolean verifyTotalFraction(ScienceSpectralWindow[] window) {
        // Now do the fraction sum test to ensure that the total fraction is <= 1 (32 units)
        int fractionTotal = 0;

        for (ScienceSpectralWindow spw : window) {
            try {
                int fraction = spw.getFraction().getUnits();
                fractionTotal += fraction;

            } catch (ClassCastException cce) {
                return false;
            }
        }
        // 32 units correspond to the whole baseband
        return fractionTotal <= 32;
    }

    private void validateWalshSwitching(BusinessObject bo, ProblemListModel plm, SpectralSetupParameters ssp) {
        // not enabled
        if (!ssp.isWalshSwitching()) {
            return;
        }

        ReceiverBand rb = ssp.getReceiverBand();
        // Without a band neither the band check nor the bandwidth checks can be trusted, so they
        // are skipped after the error.
        if (rb == null) {
            plm.add(DefaultProblem.createError("Unable to determine receiver band",
                "Please revise your setup.", bo));
            return;
        }
        // 90-degree Walsh switching is only valid in bands 9 and 10.
        if (!ReceiverBand.isReceiverBandInSet(rb, 9, 10)) {
            // The band error does not stop the bandwidth checks, so both problems can be reported
            // together.
            plm.add(DefaultProblem.createError("Walsh switching is enabled but is incompatible with receiver band",
                "90-deg Walsh switching is only comptible with B9 and B10", bo));
        }

        // Walsh switching requires an effective bandwidth of exactly 1875 MHz. For scans only the
        // first scan is checked. For spectral line every window is checked, and continuum windows
        // are not checked.
        Frequency expectedBandwidth = Frequency.createFrequencyMHZ(1875.0);
        // The spectral scan bandwidth must be 1875 MHz. Check it.
        if (ssp.isSpectralScan()
            && !ssp.getScienceSpectralScan(0).getEffectiveBandwidth().isEqual(expectedBandwidth)) {
            plm
                .add(DefaultProblem
                    .createError("The bandwidth is incompatible with 90-degree Walsh switching.",
                        "Set the spectral scan bandwidth to 1875 MHz.", bo));
        }

        // We need to check the bandwidth of the spws.
        if (ssp.isSpectralLine()) {
            for (ScienceSpectralWindow scienceSpectralWindow : ssp.getScienceSpectralWindow()) {
                if (!scienceSpectralWindow.getEffectiveBandwidth().isEqual(expectedBandwidth)) {
                    plm.add(DefaultProblem.createError(
                        "The bandwidth is incompatible with 90-degree Walsh switching.",
                        "Set the bandwidth to 1875 MHz for window " + scienceSpectralWindow
                            .getTransitionName(),
                        bo));
                }
            }
        }
    }// end of validateWalshSwitching

    /**
     * Validate that the SPWs are not too close to the baseband edges.
     * SPWs close to the edges are a problem. The frequency can shift with moving sources, so the SPW behaviour can
     * change over the course of this science goal.
     *
     * @param bo  the business object that this problem was found at
     * @param plm a problem list model to record the problem
     * @param ssp the SSP to inspect
     * @throws UnableToValidateSSPException if the SSP cannot be validated
     */
    private void validateSPWSNotTooCloseToBasebandEdge(@NonNull BusinessObject bo, @NonNull ProblemListModel plm,
                                                       @NonNull SpectralSetupParameters ssp) throws UnableToValidateSSPException {

        //we are only interested in spectral lines, ignore everything else
        if(!ssp.isSpectralLine()) {
            return;
        }

        //Avoiding heavy computation, only do the checks for spectral lines with a spw < 2 GHz
        boolean condition = false;
        for (ScienceSpectralWindow scienceSpectralWindow : ssp.getScienceSpectralWindow()) {
            Frequency bandwidth = scienceSpectralWindow.getBandwidth();
            // One window narrower than 2 GHz is enough to run the full check. If every window is 2
            // GHz or wider, no SBs are generated.
            if (bandwidth.isLessThan(Frequency.createFrequencyGHZ(2.0))) {
                condition = true;
                break;
            }
        }
        if (!condition) return;

        ScienceGoal sg = ssp.getScienceGoal();
        // Without a science goal there is nothing to generate, so only a warning is logged.
        if(sg == null) {
            Log.logger(SpectralSetupParametersValidator.class).warning("Unable to determine the science goal associated with the SSP");
            return;
        }

        //get a unique id for the science goal - using the XML string
        int id = Objects.hash(MiscUtils.convertToString(sg));
        ObsUnitSet obsUnitSet = sbOutputCache.get(id);

        //check if the obs unit set is in the cache, if not then generate it
        if(obsUnitSet == null) {

            // Generating the scheduling blocks is the expensive step here. It only runs on a cache
            // miss, and only for spectral-line setups with at least one window narrower than 2
            // GHz.
            obsUnitSet = ObsUnitSet.createObsUnitSet();
            ScienceGoalSchedBlockGenerator generator = new ScienceGoalSchedBlockGenerator(sg, obsUnitSet, false);
            //generate the output
            try {
                generator.generate();
            } catch (WizardSBGenerationException e) {
                Log.logger(SpectralSetupParametersValidator.class).warning("Unable to generate SBs: " + e.getMessage());
                return;
            }

            //the ObsUnitSet has been generated so lets save it in the cache
            sbOutputCache.put(id, obsUnitSet);
        }

        //the goal is to get the maximum line width
        Frequency maxExpectedLineWidth = null;

        //get the one and only obs unit set
        ObsUnitSet subSUBSet = obsUnitSet.getObsUnitSet(0).getObsUnitSet(0);

        Optional<SchedBlock> schedBlock = Optional.empty();
        //we are interested in either the ACA 7m and 12m cases as the TP array can be ignored
        Array arrayKey = sg.isStandAloneACA() ? Array.ARRAY_7M : Array.ARRAY_12M;

        //get the sb(s)
        List<SchedBlock> sbs;
        try {
            sbs = subSUBSet.findSchedBlocks();
        } catch (UnknownEntityException e) {
            Log.logger(SpectralSetupParametersValidator.class).warning("Unable to find SBs after Sb generation");
            return;
        }

        //choose the correct SB
        for(SchedBlock sb: sbs) {
            // Only the 7 m array (stand-alone ACA goals) or the 12 m extended array is searched.
            // Total-power SBs are never selected. The default branch cannot be reached, because
            // arrayKey is only ever one of these two values.
            switch (arrayKey) {
                case ARRAY_7M:
                    if(sb.isACA7mArraySB()) {
                        schedBlock = Optional.of(sb);
                    }
                    break;
                case ARRAY_12M:
                    if(sb.is12mExtendedArraySB()) {
                        schedBlock = Optional.of(sb);
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Can only deal with the ACA 7-m and the 12-m array types");
            }

            //if we have managed to store the SB in the optional then stop searching
            if(schedBlock.isPresent()) {
                // The first SB that matches the array wins. Any later matching SBs are not
                // inspected.
                break;
            }
        }

        if(!schedBlock.isPresent()) {
            Log.logger(SpectralSetupParametersValidator.class).warning("Unable to find the SB for the array that we are look for: " + arrayKey);
            return;
        }


        //with a SB select the ones we need, i.e. the science targets
        List<Target> targets = schedBlock.get().getAllTargets(ScienceParameters.scienceParametersFilter);

        // The largest expected line width among the science targets is used. With no science
        // targets, max() is empty and UnableToValidateSSPException is thrown. The caller turns
        // that into a logged warning, not a problem entry.
        maxExpectedLineWidth = Frequency.createFrequencyMHZ(targets.stream().map(target -> {
                    TargetParameters tp = target.getFieldSource().getTargetParameters();
                    return getLineWidthInMHz(tp);
                }).
                //find the max
                mapToDouble(d -> d).max().orElseThrow(() -> new UnableToValidateSSPException()));

        validateSBForBasebandEdgeInfringements(bo, plm, schedBlock.get(), maxExpectedLineWidth);

    }

    /**
     * Gets the line width in MHz.
     * @param tp the target parameters to get the line width
     * @return the line width in MHz
     */
    public static synchronized double getLineWidthInMHz(TargetParameters tp) {
        return tp.getExpectedProperties().getExpectedLineWidth().getContentInMHz();
    }

    /**
     * Validates the SB to check if any target bandwidth come too close to the baseband
     *
     * @param bo the business object that the problems are reported at
     * @param plm a problem list model to record the problems
     * @param sb the SB to inspect
     * @param maxExpectedLineWidth maximum expect line width is needed to determine the effect bandwidth
     * @return the result of the check for the last spectral spec inspected
     * @throws UnableToValidateSSPException if the SSP cannot be validated
     */
    private boolean validateSBForBasebandEdgeInfringements(BusinessObject bo, ProblemListModel plm, SchedBlock sb, Frequency maxExpectedLineWidth) throws UnableToValidateSSPException {
        boolean errorFound = false;
        List<Target> targets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);

        // Targets that share a SpectralSpec (by equals/hashCode) are inspected once. This stops
        // the same baseband-edge problem being reported once per target.
        HashSet<SpectralSpec> seenSpectralSpecs = new HashSet<>();
        //loop over the targets and inspect each spectral spec only once
        for (Target target : targets) {
            SpectralSpec spectralSpec = target.getSpectralSpec();
            if(seenSpectralSpecs.contains(spectralSpec)) {
                //we have already inspected this spec then don't re-inspect it!
                continue;
            }
            seenSpectralSpecs.add(spectralSpec);
            //validate that SPWs fit within the baseband, i.e. their effective bandwidth is within the baseband.
            errorFound = SpectralSpecValidator.validateBasebandEdgeInfringementbySPWs(bo,plm,maxExpectedLineWidth,spectralSpec,true);

            //todo do we want to validate the continuum as well?
        }


        return errorFound;
    }

    /**
     * This is an inner class, so each record holds a reference to the validator that created it.
     * Lombok equals/hashCode use all three fields. The record is only used as a map value, never
     * as a key.
     */
    @EqualsAndHashCode
    @ToString
    @Setter
    @Getter
    class ImageSPWPoorTransmissionRecord {
        private Frequency imageSPWSky;
        private Velocity sourceVelocity;
        private int noOfTargetsInPoorTransmission = 1;

        /**
         * The count passed in replaces the field's default of 1. Records created at 429 therefore
         * start at 0, and the caller adds the targets.
         */
        public ImageSPWPoorTransmissionRecord(Frequency imageSPWSky, Velocity sourceVelocity, int noOfTargetsInPoorTransmission) {
            this.imageSPWSky = imageSPWSky;
            this.sourceVelocity = sourceVelocity;
            this.noOfTargetsInPoorTransmission = noOfTargetsInPoorTransmission;
        }
    }

    /**
     * This is a checked exception. It is thrown from orElseThrow inside
     * validateSPWSNotTooCloseToBasebandEdge and caught in localValidate.
     */
    public static class UnableToValidateSSPException extends Exception {
    }
}
