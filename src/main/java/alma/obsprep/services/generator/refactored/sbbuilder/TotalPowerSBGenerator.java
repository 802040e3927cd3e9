package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.sbconfiguration.AlmaSBConfiguration;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.FrequencySetup;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.MinTuningsCalculator;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.SchedBlockConsolidator;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.generator.refactored.ScienceGoalSchedBlockGenerator;
import alma.obsprep.services.generator.refactored.intermediatetarget.IntermediateTarget;
import alma.obsprep.services.generator.refactored.intermediatetarget.IntermediateTargetFactory;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import lombok.NonNull;

/**
 * Total Power specific implementation of the {@link SBGeneratorTemplate} class.
 *
 */
public class TotalPowerSBGenerator extends SBGeneratorTemplate {
    /**
     * The beamwidth scaling factor for the TP array.
     */
    public static final double TP_BEAMWIDTH_SCALING_FACTOR = 1.0;
    /**
     * Set of all bands which require a focus calibration scan if the science goal has that band.
     */
    private static final Collection<ReceiverBand> BANDS_REQUIRING_FOCUS_CAL = ImmutableList.of();
    /**
     * The set of calibrations which can be generated for the TP array science SB.
     */
    private static final Collection<ObsType> SCIENCE_SB_CALIBRATIONS = ImmutableList.of(ObsType.POINTING);

    /**
     * The set of calibrations which can be generated for the TP array amp cal SB.
     */
    private static final Collection<ObsType> CALIBRATION_SB_CALIBRATIONS = ImmutableList.of(
            ObsType.POINTING,
            ObsType.AMPLITUDE
    );

    /**
     * Used both as the tuning count that marks the single-tuning case and as the 1-based index of
     * that tuning.
     */
    public static final int SINGLE_TUNING = 1;

    /**
     * Binds this generator to the TP array.
     */
    public TotalPowerSBGenerator() {
        super(RequestedArray.TP);
    }

    /**
     * For the given science goal, a collection of {@link SchedBlock} collections is returned.
     * @param clusteredSG The  {@link ScienceGoal} for which SB will be generated
     * @return The amp cal SBs followed by the science SBs for the science goal
     */
    @Override
    public Collection<Collection<SchedBlock>> getSchedBlocks(@NonNull ScienceGoal clusteredSG) {
        // ensure that it isn't possible to generate a TP science SB with a spectral scan
        if (clusteredSG.isSpectralScan()) {
            // Spectral scans are rejected before any context or field is changed.
            throw new WizardSBGenerationException("SB generation for the ACA TP array " +
                    "with spectral scans is an invalid configuration");
        }
        // acquire the multiplier
        try {
            // Stored in a field because both SB builders pass it to assembleTPScienceSB, which
            // asserts that it is positive.
            antennaRelatedTOSTimeMultiplier = getAntennaMultiplier(clusteredSG);
            sbContext.setAntennaRelatedTOSTimeMultiplier(antennaRelatedTOSTimeMultiplier);
        } catch (InvalidObsProgramParametersException e) {
            throw new WizardSBGenerationException("Unable to determine the array multiplier" + e.getMessage());
        }

        // determine the schema, meaning potential end to end intents that can be satisfied
        EnumSet<SBGenerationSchema> sbGenerationSchema;
        try {
            sbGenerationSchema = determineSBGenerationSchema(clusteredSG, RequestedArray.TP.getType());
        } catch (UnknownEntityException e) {
            throw new WizardSBGenerationException("Unable to determine SB generation schema");
        }

        // create the list of schedblocks to be returned
        final Collection<Collection<SchedBlock>> schedBlocks = new ArrayList<>();
        final Collection<SchedBlock> science = new ArrayList<>();
        final Collection<SchedBlock> amplCal = new ArrayList<>();

        // This is the same list as schedBlocks, so the additions above are what gets returned.
        final Collection<Collection<SchedBlock>> workingSchedBlocks = schedBlocks;

        // store the provided science goal
        this.parentScienceGoal = clusteredSG;

        // persist the context information required to assemble
        sbContext.setSBGenerationSchema(sbGenerationSchema).setScienceGoal(clusteredSG);

        // consider what bands require an amplitude calibration sb
        final List<Integer> sbBandsRequiringAmpCals = AlmaSBConfiguration.getInstance().getTpAmpCalBands();
        final int spectralScienceGoalBandNum = clusteredSG.getSpectralSetupParameters().getReceiverBand()
                .getNumber();

        // The Integer from the configuration list is compared with an int, so it is unboxed and
        // compared by value.
        if (sbBandsRequiringAmpCals.stream().anyMatch(integer -> integer == spectralScienceGoalBandNum)) {
            // The amp cal SB is built before the science SB, and each sets its own SB type in the
            // shared sbContext, so the science SB always ends with TPSCIENCE.
            generateTPAmpCalSB(this.parentScienceGoal, sbGenerationSchema, amplCal);
        }

        // consider the science SB
        SchedBlock scienceSB = createTPScienceSB(this.parentScienceGoal, sbGenerationSchema, science);
        // Both collections are always added, amp cal first and science second, even when no amp
        // cal SB was made and amplCal is empty.
        schedBlocks.add(amplCal);
        schedBlocks.add(science);

        // consider the doppler reference target
        setObservingGroupDopplerTarget(scienceSB);

        return workingSchedBlocks;
    }

    /**
     * Create the science SB for the provided {@link ScienceGoal}
     * @param clusteredSG The science goal {@link ScienceGoal}
     * @param schemaToUseForSBGeneration The schema to be used
     * @param memberOUS The SB output collection
     * @return Reference to the SB
     */
    private SchedBlock createTPScienceSB(@NonNull ScienceGoal clusteredSG, @NonNull EnumSet<SBGenerationSchema> schemaToUseForSBGeneration,
                                         @NonNull Collection<SchedBlock> memberOUS) {

        // The SB type must be set before the calibration targets are fetched, because
        // getSystemCalIntermediateTargets reads it from sbContext to choose the query centre.
        this.sbContext.setSBType(SchedBlockType.TPSCIENCE);
        SchedBlock sb = null;
        List<ScienceGoal> scienceSBs;
        try {
            scienceSBs = ScienceGoalSchedBlockGenerator.splitByTuning(clusteredSG);
            // An empty split means no tuning could be found, and generation stops before any SB is
            // built.
            if (scienceSBs.isEmpty()) {
                throw new WizardSBGenerationException("Unable to determine tunings - is the spectral setup valid?");
            }
        } catch (IndexOutOfBoundsException | MinTuningsCalculator.UnableToCalculateMinNumberOfTunings e) {
            Log.logger(this.getClass()).warning("Unable to split the science goal up into distinct tunings");
            throw new WizardSBGenerationException(e);
        }

        assert (scienceSBs != null);

        // the listing is consolidated
        List<IntermediateTarget> i = new ArrayList<>();
        // With one tuning, the whole science goal gives the science targets and the calibration
        // targets both use index 1. With several tunings, each tuning's goal gives its science
        // targets under a 1-based index, e.g. 1, 2, 3 for three tunings, while the calibrations
        // are still queried from the full goal.
        if (scienceSBs.size() == SINGLE_TUNING) {
            List<IntermediateTarget> scienceTarget0 = getScienceIntermediateTargets(clusteredSG, SINGLE_TUNING,
                    schemaToUseForSBGeneration);
            i.addAll(scienceTarget0);

            i.addAll(getCalibrationIntermediateTargets(clusteredSG, SCIENCE_SB_CALIBRATIONS, SINGLE_TUNING,
                    schemaToUseForSBGeneration, sbContext, false));
            // Sorting after collection decides the final order, so the order in which targets are
            // added above has no effect on it.
            sortTargets(i);
        } else {
            int tuningIndex = 1;
            for (ScienceGoal singleTuningSG : scienceSBs) {
                i.addAll(getCalibrationIntermediateTargets(clusteredSG, SCIENCE_SB_CALIBRATIONS, tuningIndex,
                        schemaToUseForSBGeneration, sbContext, false));
                i.addAll(getScienceIntermediateTargets(singleTuningSG, tuningIndex, schemaToUseForSBGeneration));
                tuningIndex++;
            }
            sortTargets(i);
        }

        sb = assembleTPScienceSB(clusteredSG, i, schemaToUseForSBGeneration, antennaRelatedTOSTimeMultiplier, sbContext.getSBType());
        // The suffix goes onto the name that assembly produced, so it has to be set after
        // assembleTPScienceSB.
        final StringBuilder sbName = new StringBuilder(sb.getName()).append(" - Science");
        // append the name to indicate this is a science SB

        sb.setName(sbName.toString());
        memberOUS.add(sb);

        return sb;
    }


    /**
     * Create the TP Amp Cal SB from the calibration types in {@link #CALIBRATION_SB_CALIBRATIONS}.
     * @param clusteredSG The clustered science goals
     * @param schemaToUseForSBGeneration The schema to be used
     * @param memberOUS The output set
     */
    private void generateTPAmpCalSB(ScienceGoal clusteredSG, EnumSet<SBGenerationSchema> schemaToUseForSBGeneration,
                                    Collection<SchedBlock> memberOUS) {
        // Set before getCalibrationIntermediateTargets runs so that system calibration queries
        // take the amp cal branch and use new sky coordinates as the query centre.
        this.sbContext.setSBType(SchedBlockType.TPAMPCAL);
        final SchedBlock sb = assembleTPScienceSB(clusteredSG, getCalibrationIntermediateTargets(clusteredSG,
                CALIBRATION_SB_CALIBRATIONS, SINGLE_TUNING, schemaToUseForSBGeneration, sbContext, true),
                schemaToUseForSBGeneration, antennaRelatedTOSTimeMultiplier, sbContext.getSBType()
        );

        final StringBuilder sbName = new StringBuilder()
                .append(sb.getName())
                .append(" - Amp Cal");

        sb.setName(sbName.toString());

        memberOUS.add(sb);
        // A WizardSBGenerationException while setting the Doppler target is ignored here, so the
        // amp cal SB is kept. For the science SB the same exception propagates.
        try {
            setObservingGroupDopplerTarget(sb);
        } catch (WizardSBGenerationException e) {}

        // set up topocentric preferred for delays for the calibration SB
        final Collection<Target> targets = List.of(sb.getTarget());
        // This runs after the Doppler target is set, so for delay calibration targets the
        // topocentric reference is the last one applied in this method.
        for (Target t : targets) {
            if (t.hasDelayCalParameters()) {
                t.getSpectralSpec().getFrequencySetup().setDopplerReference(FrequencySetup.DOPPLERREFERENCE_TOPO);
            }
        }
    }

    /**
     * Assemble the provided {@link IntermediateTarget} list into an SB. This is used in both science and
     * calibration SBs for the TP array only.
     * @param goal The science goal
     * @param intermediateTargets The list of intermediate targets
     * @param sbGenerationSchema The schema to use
     * @param antennaRelatedTOSTimeMultiplier The antenna related time on source multiplier
     * @param schedBlockType The type of the SB
     * @return A {@link SchedBlock} with the targets of the intermediate target list
     */
    private SchedBlock assembleTPScienceSB(@NonNull ScienceGoal goal, @NonNull List<IntermediateTarget> intermediateTargets,
                                           @NonNull EnumSet<SBGenerationSchema> sbGenerationSchema,
                                           double antennaRelatedTOSTimeMultiplier,
                                           @NonNull SchedBlockType schedBlockType) {
        // Checked only when assertions are enabled. A zero or negative multiplier goes through
        // otherwise.
        assert (antennaRelatedTOSTimeMultiplier > 0.0);
        final SchedBlock sb = SchedBlock.createSchedBlock();
        ObservingGroup og = null;
        this.sbContext.setScienceGoal(goal)
                .setSBGenerationSchema(sbGenerationSchema)
                .setSBType(schedBlockType)
                .setSB(sb)
                .setAntennaRelatedTOSTimeMultiplier(antennaRelatedTOSTimeMultiplier);
        // do not allow changes!
        sb.setSbGenerationContext(sbContext.deepCopy());

        og = this.getObservingGroup(sb, "Calibrators 1");
        for (IntermediateTarget it : intermediateTargets) {
            for (Target t : it.getTargets()) {
                this.addTargetToSchedBlock(sb, t);
            }
            for (OrderedTarget ot : it.getOrderedTargets()) {
                og = this.getObservingGroup(sb, ot.getTarget());
                // Ordered target indices are 1-based within each observing group, e.g. a group
                // that already holds 2 gets index 3.
                ot.setIndex(og.getOrderedTargetCount() + 1);
                og.addOrderedTarget(ot);
            }
            // setRepresentativeTarget is called for each intermediate target that has one, in list
            // order.
            Target t = it.getRepresentativeTarget();
            if (t != null) {
                setRepresentativeTarget(sb, t);
            }
        }

        // Setup runs on the fully populated SB, before its targets are consolidated and its
        // observing groups renamed.
        SchedBlockWorker.setupSchedBlock(goal, sb, array, antennaRelatedTOSTimeMultiplier, sbGenerationSchema);

        // consolidate the targets of the SB
        SchedBlockConsolidator.consolidate(sb);
        // rename the ObsGroups
        SchedBlockWorker.renameMultipleTuningObservingGroups(sb, sbGenerationSchema);
        return sb;
    }

    /**
     * Parse the user queries for science targets
     * @param goal The science goal
     * @param tuningIndex Index into the current number of tunings
     * @param sbGenerationSchema Schema to use to generate the SBs
     * @return The science intermediate targets, sorted
     */
    protected List<IntermediateTarget> getScienceIntermediateTargets(@NonNull ScienceGoal goal, int tuningIndex,
                                                                     @NonNull EnumSet<SBGenerationSchema> sbGenerationSchema) {
        List<IntermediateTarget> ret = new ArrayList<>();
        // Each target parameter can give several intermediate targets, and an empty array gives an
        // empty list.
        TargetParameters[] queries = goal.getTargetParameters();
        for (TargetParameters q : queries) {
            List<IntermediateTarget> lit = IntermediateTargetFactory.getIntermediateTarget(
                    goal,
                    q,
                    goal.getSpectralSetupParameters(),
                    this.array,
                    this.getObservingGroupManager(),
                    tuningIndex,
                    sbContext
            );
            ret.addAll(lit);
        }

        sortTargets(ret);
        return ret;
    }

    /**
     * For TP calibration, either query those calibrations listed or those that are predefined
     * system calibrations
     * @param clusteredScienceGoal The science goal
     * @param systemIntents The collection of calIntents to generate
     * @param tuningIndex Index into the current number of tunings
     * @param sbGenerationSchema The sb schema
     * @param sbContext The sb context
     * @param addAmplitudeIfNotFound A boolean indicating whether or not to add an amplitude calibrator if none
     *                               are found
     * @return The calibration intermediate targets, sorted
     */
    protected List<IntermediateTarget> getCalibrationIntermediateTargets(
            final ScienceGoal clusteredScienceGoal,
            final Collection<ObsType> systemIntents,
            final Integer tuningIndex,
            final EnumSet<SBGenerationSchema> sbGenerationSchema,
            final SBGenerationContext sbContext,
            final boolean addAmplitudeIfNotFound
    ) {
        final List<IntermediateTarget> ret = new ArrayList<>();

        CalibrationSetupParameters csp = clusteredScienceGoal.getCalibrationSetupParameters();
        // For system-defined calibrations addAmplitudeIfNotFound is not passed on, and the
        // amplitude intent comes only from systemIntents.
        if (csp.isSystemDefinedCalibration() || csp.isAmplitudeSpecificSystemDefinedCalibration()) {
            ret.addAll(getSystemCalIntermediateTargets(clusteredScienceGoal, systemIntents, tuningIndex,
                        sbGenerationSchema, sbContext));

        } else {
            ret.addAll(getManualCalIntermediateTargets(clusteredScienceGoal, systemIntents, tuningIndex,
                    sbGenerationSchema, addAmplitudeIfNotFound));
        }

        sortTargets(ret);
        return ret;
    }

    /**
     * Handle queries for calibration targets. For the TP array, we do the following:
     * <ol>
     *  <li>Create a pointing calibration query around the key target</li>
     *  <li>For each record in the {@link ScienceGoal} {@link CalibrationSetupParameters}
     *      <ul>
     *          <li>{@link CalibrationTargetParameters}</li>
     *          <li>{@link QuerySource}</li>
     *      </ul>
     *      whose intent is in the requested intents, we do the following:
     *      <ul>
     *          <li>If it's not a pointing calibration, we create intermediate targets for it</li>
     *          <li>We record whether an amplitude calibration was requested</li>
     *      </ul>
     *  </li>
     *  <li>If no amplitude calibration was requested and <code>addAmplitudeIfNotFound</code> is true,
     *  an additional amplitude calibration query is created</li>
     * </ol>
     * @param sg {@link ScienceGoal}
     * @param omit The requested calibration intents
     * @param tuningIndex Index into the current number of tunings
     * @param sbGenerationSchema The sb schema
     * @param addAmplitudeIfNotFound Whether to add an amplitude calibrator if none was requested
     * @return {@code List<IntermediateTarget>} The targets for each OrderedTarget and Target
     */
    protected List<IntermediateTarget> getManualCalIntermediateTargets(ScienceGoal sg, Collection<ObsType> omit,
                                                                       Integer tuningIndex,
                                                                       EnumSet<SBGenerationSchema> sbGenerationSchema,
                                                                       boolean addAmplitudeIfNotFound) {
        final List<IntermediateTarget> ret = new ArrayList<>();
        // The pointing query is always added in the manual path, whether or not POINTING is in
        // omit.
        QuerySource poiQS = QuerySource.createQuerySource(QuerySource.INTENDEDUSE_POINTING);

        final SkyCoordinates jcentre = sg.getKeyTargetParameters().getSourceCoordinates().getJ2000SkyCoordinates();

        //query parameters(pointing)
        poiQS.setSearchRadius(Angle.createAngle(20.0, Angle.UNIT_DEG));
        // The pointing query covers 20 degrees around the key target's J2000 position and returns
        // at most 40 sources.
        poiQS.setQueryCenter(jcentre.deepCopy());
        poiQS.setMaxSources(40);
        // Queries are built against parentScienceGoal, not sg, so getSchedBlocks must assign it
        // before any calibration targets are requested.
        ret.addAll(IntermediateTargetFactory.getIntermediateTarget(
                parentScienceGoal,
                poiQS,
                sg.getSpectralSetupParameters(),
                this.array,
                this.getObservingGroupManager(),
                tuningIndex,
                sbContext
        ));

        // handle a calibration source target that has been requested in the science goal
        boolean hasAmplitudeIntent = false;
        CalibrationSetupParameters csp = sg.getCalibrationSetupParameters();
        for (CalibrationTargetParameters ctp : csp.getCalibrationTargetParameters()) {
            // Only entries whose type is in omit are used. POINTING entries are skipped because
            // the pointing query above covers them, but an AMPLITUDE entry in either list sets the
            // flag.
            if (omit.contains(ctp.getObsType())) {
                if (ctp.getObsType().equals(ObsType.AMPLITUDE)) {
                    hasAmplitudeIntent = true;
                }
                if (!ctp.getObsType().equals(ObsType.POINTING)) {
                    ret.addAll(IntermediateTargetFactory.getIntermediateTarget(
                            parentScienceGoal,
                            ctp,
                            sg.getSpectralSetupParameters(),
                            this.array,
                            this.getObservingGroupManager(),
                            tuningIndex,
                            sbContext
                    ));
                }
            }
        }

        // handle calibration query sources that have been requested in the science goal
        for (QuerySource qs : csp.getQuerySource()) {
            if (omit.contains(qs.getObsType())) {
                if (qs.getObsType().equals(ObsType.AMPLITUDE)) {
                    hasAmplitudeIntent = true;
                }
                if (!qs.getObsType().equals(ObsType.POINTING)) {
                    ret.addAll(IntermediateTargetFactory.getIntermediateTarget(
                            parentScienceGoal,
                            qs,
                            sg.getSpectralSetupParameters(),
                            this.array,
                            this.getObservingGroupManager(),
                            tuningIndex,
                            sbContext
                    ));
                }
            }

        }

        // handle an amplitude pickup if we don't have an amplitude intent
        if (!hasAmplitudeIntent && addAmplitudeIfNotFound) {
            // This fallback query is centred on the key target's J2000 coordinates and capped at
            // 40 sources.
            QuerySource amplCalQS = QuerySource.createQuerySource(QuerySource.INTENDEDUSE_AMPLITUDE);
            amplCalQS.setQueryCenter(sg.getKeyTargetParameters().getSourceCoordinates().getJ2000SkyCoordinates());
            amplCalQS.setMaxSources(40);
            ret.addAll(IntermediateTargetFactory.getIntermediateTarget(
                    parentScienceGoal,
                    amplCalQS,
                    sg.getSpectralSetupParameters(),
                    this.array,
                    this.getObservingGroupManager(),
                    tuningIndex,
                    sbContext

            ));

        }

        return ret;
    }

    protected List<IntermediateTarget> getSystemCalIntermediateTargets(@NonNull ScienceGoal goal, 
                                                                       @NonNull Collection<ObsType> systemIntents, int tuningIndex,
                                                                       @NonNull EnumSet<SBGenerationSchema> sbGenerationSchema,
                                                                       SBGenerationContext sbContext) {
        final List<IntermediateTarget> ret = new ArrayList<>();
        final SkyCoordinates jcentre = goal.getKeyTargetParameters().getSourceCoordinates()
                .getJ2000SkyCoordinates();
        final SpectralSetupParameters ssp = goal.getSpectralSetupParameters();
        QuerySource qs;
        for (ObsType t : getCalibrations(ssp, systemIntents)) {
            qs = QuerySource.createQuerySource(t.getCalIntent());
            qs.setKeyTargetParameters(goal.getKeyTargetParameters());
            // Delay and focus calibrators are searched within 45 degrees, and all other intents
            // within 20 degrees.
            if (t.equals(ObsType.DELAY) || t.equals(ObsType.FOCUS)) {
                qs.setSearchRadius(Angle.createAngle(45.0, Angle.UNIT_DEG));
            } else {
                qs.setSearchRadius(Angle.createAngle(20.0, Angle.UNIT_DEG));
            }
            // for the amp cal SB, use newly created sky coordinates as the query centre
            if (SchedBlockType.TPAMPCAL.equals(sbContext.getSBType())) {
                // Only these four intents are allowed in the amp cal SB. Any other intent stops
                // generation with an exception.
                switch (t) {
                case DELAY:
                case FOCUS:
                case POINTING:
                case AMPLITUDE:
                    qs.setQueryCenter(SkyCoordinates.createSkyCoordinates());
                    break;
                default:
                    throw new WizardSBGenerationException("Unable to determine which " +
                            "sky coordinates to use for intent: it's not been defined");
                }
            } else {
                // The science SB centres every system calibration query on the key target's J2000
                // coordinates.
                qs.setQueryCenter(jcentre.deepCopy());
            }
            qs.setMaxSources(40);

            // obtain a list of the intermediate targets
            List<IntermediateTarget> intermediateTargetList =  IntermediateTargetFactory.getIntermediateTarget(
                    parentScienceGoal,
                    qs,
                    ssp,
                    this.array,
                    this.getObservingGroupManager(),
                    tuningIndex,
                    sbContext
            );

            // clear the field source references of the calibration targets
            for (IntermediateTarget i : intermediateTargetList) {
                for (Target currentTarget : i.getTargets()) {
                    // Amplitude calibration targets are not in this check, so their field source
                    // references are kept.
                    if (currentTarget.hasCheckSourceCalParameters() || currentTarget.hasDelayCalParameters() ||
                            currentTarget.hasPointingCalParameters() || currentTarget.hasFocusCalParameters()) {
                        currentTarget.getFieldSource().clearReference();
                    }
                }
            }
            ret.addAll(intermediateTargetList);
        }


        return ret;
    }

    private static Collection<ObsType> getCalibrations(@NonNull SpectralSetupParameters ssp,
                                                       @NonNull Collection<ObsType> systemIntents) {
        final List<ObsType> cals = new ArrayList<>();
        // Copied into a new list because the callers pass ImmutableList constants, and adding
        // FOCUS to those directly would throw.
        cals.addAll(systemIntents);
        // BANDS_REQUIRING_FOCUS_CAL is empty, so FOCUS is never added here and the result holds
        // only the given intents.
        if (BANDS_REQUIRING_FOCUS_CAL.contains(ssp.getReceiverBand())) {
            cals.add(ObsType.FOCUS);
        }
        return cals;
    }

    /**
     * This method has no implementation within the TotalPowerSBGenerator.
     */
    @Override
    protected List<IntermediateTarget> getManualCalIntermediateTargets(ScienceGoal scienceGoal,
                                                                       Integer tuningIndex,
                                                                       EnumSet<SBGenerationSchema> sbGenerationSchema) {
        // The TP generator uses its own overload that takes the requested intents and the
        // amplitude flag, so this base-class signature is not supported.
        throw new UnsupportedOperationException();
    }

    /**
     * This method has no implementation within the TotalPowerSBGenerator.
     */
    @Override
    protected List<IntermediateTarget> getSystemCalIntermediateTargets(ScienceGoal clusteredScienceGoal, Integer tuningIndex,
                                                                       EnumSet<SBGenerationSchema> sbGenerationSchema) {
        // The TP generator uses its own overload that takes the intents and the context, so this
        // base-class signature is not supported.
        throw new UnsupportedOperationException();
    }

    @Override
    public double getAntennaMultiplier(ScienceGoal scienceGoal) throws InvalidObsProgramParametersException {
        // The TP array uses the ACATP time multiplier from Configuration.
        return Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACATP, scienceGoal);
    }

    /**
     * This method has no implementation within the TotalPowerSBGenerator.
     */
    @Override
    protected List<IntermediateTarget> getAmpCalInclusiveSystemCalIntermediateTargets(
            ScienceGoal sg, 
            Integer tuningIndex, 
            EnumSet<SBGenerationSchema> sbGenerationSchema) {
        // Amp cal targets for TP come from getCalibrationIntermediateTargets with
        // CALIBRATION_SB_CALIBRATIONS, not from this method.
        throw new UnsupportedOperationException();
    }
}
