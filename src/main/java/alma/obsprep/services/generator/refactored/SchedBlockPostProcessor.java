/*
 * Post-processes generated scheduling blocks (SBs) for one clustered science goal after they have
 * been built. postProcessSBGroup first adjusts execution times across the OUS tree, then runs
 * postProcessSB on every SB in every group, then runs an optional per-group array step, and
 * finally sets the dynamic-range scheduling constraints once all groups are done. postProcessSB
 * applies a fixed sequence of edits: timing and correlator set-up, integration-time quantization,
 * estimated time, sensitivity, executive shares, data-processing flags and index clean-up. The
 * Builder supplies three pieces of shared state: the PI-defined goal, the root OUS and the
 * user-initiated flag. The execution-time adjuster is created once per instance and reused by
 * every enforcement path.
 */
package alma.obsprep.services.generator.refactored;

import alma.entity.xmlbinding.obsproject.types.ControlBlockTArrayRequestedType;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ExpectedPropertiesElements;
import alma.obsprep.bo.obsproject.OUSLocator;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.obsproposal.ExecutiveFraction;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.obsproposal.ProposalFeedback;
import alma.obsprep.bo.obsproposal.TimeAllocationBreakdown;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.PointingCalParameters;
import alma.obsprep.bo.schedblock.PolarizationCalParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SchedulingConstraints;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.models.sciencegoals.TechnicalJustificationModel;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.etc.SolarExecutionTimeCalculator;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.Configuration.MultiplierEnumType;
import alma.obsprep.services.experts.ConfigurationSet;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.experts.ScienceGoalConfigurations;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.intermediatetarget.CheckSourceIntermediateTarget;
import alma.obsprep.services.generator.refactored.obsparams.AbstractObservingParametersFactory;
import alma.obsprep.services.generator.refactored.obsparams.CalibrationTimerInterface;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SchedBlockType;
import alma.obsprep.services.generator.refactored.spectralspec.SpectralSpecFactory;
import alma.obsprep.services.generator.refactored.spectralspec.Walsh90DegConfiguratorFactory;
import alma.obsprep.services.generator.refactored.spectralspec.Walsh90DegConfiguratorFactory.Walsh90DegSpectralSpecConfigurator;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.KeywordValue;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;

import com.google.common.base.Stopwatch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

public class SchedBlockPostProcessor {
    /**
     * Per-instance logger; it is also handed to the execution-time adjuster in the constructor.
     */
    private final Log.Logger logger = Log.logger(this);
    /**
     * When true, each processed SB is recorded by StaleSBDetector as being in sync with the
     * PI-defined goal.
     */
    private final boolean isSBGenerationUserInitiated;
    /**
     * The PI's own goal, as distinct from the clustered goal passed to each method; it drives
     * sensitivity, stale-SB tracking, the DGC override, AQUA flags and TDM defaults.
     */
    private final ScienceGoal piDefinedScienceGoal;
    /**
     * Root of the OUS tree; OUSLocator and the TDM-default SB search both start from it.
     */
    private final ObsUnitSet rootOUS;
    /**
     * Shared helper that every minimum, override and continuous-monitoring time enforcement in
     * this class goes through.
     */
    private SchedblockExecutionTimeAdjuster schedblockExecutionTimeAdjuster;

    /**
     * Entry point. The steps run in a fixed order: time enforcement on the OUS tree, per-SB
     * processing, per-group array processing, then dynamic range. Dynamic range needs the
     * principal-array SB, which can sit in any group, so it runs only after all groups are done.
     * ousesToBeProcessed must be present for simultaneous 12m+7m goals; otherwise dynamic-range
     * setup throws.
     */
    public void postProcessSBGroup(Integer numberOfConfigurations, PerformanceParameters performanceParameters, Boolean continuousMonitoring, int monitoringCount,
            ScienceGoal goal, ObsUnitSet ous, Collection<Collection<SchedBlock>> sbGroups, Optional<Map<ObsUnitSet, Collection<SchedBlock>>> ousesToBeProcessed) {
        Stopwatch stopWatch = Stopwatch.createStarted();
        // Runs once per call, before any SB is touched, and works on the OUS tree under ous rather
        // than on sbGroups.
        enforceMinimumExecutionTimes(continuousMonitoring, monitoringCount, ous, goal);
        for (Collection<SchedBlock> collection : sbGroups) {
            for (SchedBlock sb : collection)
                try {
                    postProcessSB(goal, sb);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw new WizardSBGenerationException(ex);
                }
            // The factory decides from the group's contents whether an extra array-level step
            // exists. When it does, the step runs only after every SB in that group has been
            // post-processed.
            ArraySBGroupPostProcessorFactory.getSBGroupPostProcessor(collection).ifPresent(asbgppi -> asbgppi.postProcessSBArrayGroup(collection, goal));
        }
        setSBSchedulingConstraintsDynamicRange(sbGroups, goal, ousesToBeProcessed);
        stopWatch.stop();
        Log.logger(ScienceGoalSchedBlockGenerator.class).fine("Time to post process SB group " + stopWatch.toString());
    }

    /**
     * Chooses a principal SB whose expected properties act as the dynamic-range reference, then
     * sets dynamic-range constraints on every SB. Simultaneous 12m+7m goals take a separate path
     * that matches SBs through their simultaneous-SB UIDs.
     */
    private void setSBSchedulingConstraintsDynamicRange(@NonNull Collection<Collection<SchedBlock>> sbGroups, @NonNull ScienceGoal clusteredScienceGoal,
            @NonNull Optional<Map<ObsUnitSet, Collection<SchedBlock>>> ousesToBeProcessed) {
        if (clusteredScienceGoal.getPerformanceParameters().isSimultaneous12and7Observation()) {
            setDynamicRangeForSim12m7mSGs(sbGroups, ousesToBeProcessed);
        } else {
            // Stand-alone ACA goals use the 7m SB as principal; all other goals use the 12m
            // extended SB. The break leaves only the inner loop, so a later group with a match
            // replaces an earlier one: the principal is the first match in the last group that has
            // one.
            Optional<SchedBlock> principalArray = Optional.empty();
            for (Collection<SchedBlock> sbGroup : sbGroups) {
                for (SchedBlock sbToProcess : sbGroup) {
                    if (clusteredScienceGoal.isStandAloneACA() ? sbToProcess.isACA7mArraySB() : sbToProcess.is12mExtendedArraySB()) {
                        principalArray = Optional.of(sbToProcess);
                        break;
                    }
                }
            }
            // Every SB, including the principal itself, receives the same principal, which may be
            // empty. An empty principal fails only when an SB needs scaling against it.
            for (Collection<SchedBlock> sbGroup : sbGroups) {
                for (SchedBlock sbToProcess : sbGroup)
                    setDynamicRangeAttributes(sbGroups, sbToProcess, principalArray);
            }
        }
    }

    /**
     * For each 12m compact or 7m SB, looks up its simultaneous-SB UIDs. It picks as principal the
     * first 12m extended SB, among those listed in the supplied OUS map, whose entity ID is in
     * that list. principalArray is not reset between SBs, so an SB of another type reuses the last
     * principal found, or an empty one if none has been found yet.
     */
    private void setDynamicRangeForSim12m7mSGs(@NonNull Collection<Collection<SchedBlock>> sbGroups, @NonNull Optional<Map<ObsUnitSet, Collection<SchedBlock>>> ousesToBeProcessed) {
        Optional<SchedBlock> principalArray = Optional.empty();
        for (Collection<SchedBlock> sbGroup : sbGroups) {
            for (SchedBlock sbToProcess : sbGroup) {
                if ((sbToProcess.is12mCompactArraySB()) || (sbToProcess.isACA7mArraySB())) {
                    String[] simultaneousSbUids = sbToProcess.getSchedulingConstraints().getSimultaneousSbUid();
                    Map<ObsUnitSet, Collection<SchedBlock>> baseOusesToBeProcessed =
                            ousesToBeProcessed.orElseThrow(() -> new WizardSBGenerationException("No OUSes provided for sim12+7m"));
                    // The labelled break ends both nested loops on the first match, so later OUSes
                    // cannot override it.
                    ousSearch: for (Collection<SchedBlock> ousServed : baseOusesToBeProcessed.values())
                        for (SchedBlock sbServedByOus : ousServed)
                            if (Stream.of(simultaneousSbUids).anyMatch(s -> (sbServedByOus.getEntityID().equals(s)) && (sbServedByOus.is12mExtendedArraySB()))) {
                                principalArray = Optional.of(sbServedByOus);
                                break ousSearch;
                            }

                }
                // Called for every SB, not just compact and 7m ones, so TP and extended SBs also
                // get their constraints set here.
                setDynamicRangeAttributes(sbGroups, sbToProcess, principalArray);
            }
        }
    }

    /**
     * Picks one time-enforcement policy for the OUS tree, in this order of precedence: continuous
     * monitoring, more than one 12m configuration, a PI time override, then polarization minimum.
     * The reference OUS is the one holding the 7m SB for stand-alone ACA goals, or the 12m
     * extended SB otherwise.
     */
    private void enforceMinimumExecutionTimes(boolean continuousMonitoring, int monitoringCount, ObsUnitSet topOUS, ScienceGoal clusteredScienceGoal) {
        Integer numberOf12mConfigurations = null;
        SchedBlockType sbTypeToFind = null;
        ObsUnitSet ousWithMiniSB = null;
        if (clusteredScienceGoal.isStandAloneACA()) {
            // Stand-alone ACA goals count as a single configuration, so the multi-configuration
            // branch below can never apply to them.
            numberOf12mConfigurations = 1;
            sbTypeToFind = SchedBlockType.ACA7M;
        } else {
            sbTypeToFind = SchedBlockType.TWELVEMEXTENDEDCONFIGURATION;
            try {
                numberOf12mConfigurations = clusteredScienceGoal.getNumberOf12MAntennaConfigurations();
            } catch (InvalidObsProgramParametersException ex) {
                logger.warning("Unable to determine number of 12m antenna configurations");
                throw new WizardSBGenerationException(ex);
            }
        }
        assert(numberOf12mConfigurations != null && sbTypeToFind != null);
        try {
            // When the tree holds no SB of the type sought, ousWithMiniSB stays null and the
            // finally block returns, so no time is enforced at all.
            ousWithMiniSB = findOUS(topOUS, sbTypeToFind);
        } catch (UnknownEntityException ex) {
            logger.warning("Unable to find SBs in OUS structure");
            throw new WizardSBGenerationException(ex);
        } finally {
            if (null == ousWithMiniSB) { return; }
        }
        // Continuous monitoring overrides every other rule and only adjusts the OUS found above.
        if (continuousMonitoring) {
            schedblockExecutionTimeAdjuster.enforceSBExecutionTimesForContinuousMonitoring(monitoringCount, ousWithMiniSB, clusteredScienceGoal);
            return;
        }
        // With two or more 12m configurations, a 12m compact OUS must exist. Its absence is
        // treated as an error rather than a silent skip.
        if (numberOf12mConfigurations > 1) {
            ObsUnitSet ousWithBigSB = null;
            try {
                ousWithBigSB = findOUS(topOUS, SchedBlockType.TWELVEMCOMPACTCONFIGURATION);
            } catch (UnknownEntityException ex) {
                logger.warning("Unable to find SBs in OUS structure");
                throw new WizardSBGenerationException(ex);
            } finally {
                if (null == ousWithBigSB)
                    throw new WizardSBGenerationException("Unable to find 12m compact array SBs in OUS structure");
            }
            enforceSBExecutionTimesForMultiple12mConfigurations(ousWithBigSB, ousWithMiniSB, clusteredScienceGoal);
        } else if (clusteredScienceGoal.getPerformanceParameters().getNeedsMoreTime()) {
            this.enforceSBExecutionTimeForTimeOverrides(ousWithMiniSB, clusteredScienceGoal);
        } else if (clusteredScienceGoal.isPolarizationObservation()) {
            this.enforcePolarizationTime(clusteredScienceGoal, topOUS);
        }
    }

    /**
     * Gathers every SB under topOUS and keeps the interferometric ones (12m compact, 7m and 12m
     * extended), dropping TP SBs. It then raises each to the policy minimum polarization SB time.
     * If no such SB exists, nothing is changed.
     */
    private void enforcePolarizationTime(@NonNull ScienceGoal scienceGoal, ObsUnitSet topOUS) {
        final List<SchedBlock> arraySBs = new ArrayList<>();
        SchedBlockWorker.findSBsUnderOUS(arraySBs, topOUS);
        List<SchedBlock> nonTPArrays = arraySBs.stream().filter(sb -> sb.is12mCompactArraySB() || sb.isACA7mArraySB() || sb.is12mExtendedArraySB()).toList();
        assert(nonTPArrays != null);
        if (!nonTPArrays.isEmpty())
            this.schedblockExecutionTimeAdjuster.enforceMinSBExecutionTime(AlmaPolicies.getInstance().getMinTimeForPolarisationSB(), nonTPArrays, scienceGoal);
    }

    /**
     * Applies the PI's desired time to the reference OUS. For polarization goals the time is first
     * raised to the policy minimum; for example, an override of 20 min with a 30 min minimum
     * becomes 30 min, while a 45 min override stays 45 min. A zero override is rejected.
     */
    private void enforceSBExecutionTimeForTimeOverrides(ObsUnitSet ousWithMiniSB, @NonNull ScienceGoal scienceGoal) {
        final Time polarizationMinimumTime = AlmaPolicies.getInstance().getMinTimeForPolarisationSB();
        Time desiredTimeOverride = scienceGoal.getPerformanceParameters().getDesiredTime().deepCopy();
        if ((desiredTimeOverride == null) || (desiredTimeOverride.isZero())) {
            throw new WizardSBGenerationException("Time override requested is either not specified or zero");
        } else if (scienceGoal.isPolarizationObservation()) {
            desiredTimeOverride = Time.max(desiredTimeOverride, polarizationMinimumTime);
            this.schedblockExecutionTimeAdjuster.enforceProjectExecutionTime(desiredTimeOverride, ousWithMiniSB, scienceGoal);
        } else {
            this.schedblockExecutionTimeAdjuster.enforceProjectExecutionTime(desiredTimeOverride, ousWithMiniSB, scienceGoal);
        }
    }

    /**
     * Handles goals with both 12m extended and 12m compact configurations, so both OUSes must be
     * non-null. With a time override, the extended OUS gets the desired time and the compact OUS
     * gets that time scaled by the COMPACT12M multiplier. Without an override, polarization goals
     * get the minimum polarization time per OUS. All other goals get a compact time derived from
     * the extended SB's computed execution time.
     */
    private void enforceSBExecutionTimesForMultiple12mConfigurations(ObsUnitSet ous12mCompact, ObsUnitSet ous12mExtended, ScienceGoal clusteredScienceGoal) {
        assert(ous12mCompact != null);
        assert(ous12mExtended != null);
        final Time polarizationMinimumTime = AlmaPolicies.getInstance().getMinTimeForPolarisationSB();
        if (clusteredScienceGoal.getPerformanceParameters().getNeedsMoreTime()) {
            Time desiredTime = clusteredScienceGoal.getPerformanceParameters().getDesiredTime().deepCopy();
            if ((desiredTime == null) || (desiredTime.isZero()))
                throw new WizardSBGenerationException("Time override requested is either not specified or zero");
            Time time12mExtended = desiredTime;
            Time time12mCompact = null;
            try {
                // Example: a desired time of 2 h with a compact multiplier of 0.25 gives 0.5 h for
                // the compact OUS. The value of 0.25 only illustrates the arithmetic.
                time12mCompact = time12mExtended.multiply(Configuration.getArrayTimeMultiplier(MultiplierEnumType.COMPACT12M, clusteredScienceGoal));
            } catch (InvalidObsProgramParametersException ex) {
                throw new WizardSBGenerationException("Unable to determine 12m compact array time multiplier: " + ex.getMessage());
            }
            assert(time12mCompact != null);
            Time time12mCompactSansPolarization = null;
            Time time12mExtendedSansPolarization = null;
            // Polarization raises each array's time separately to the policy minimum. The extended
            // and compact values can therefore end up equal when both fall below it.
            if (clusteredScienceGoal.isPolarizationObservation()) {
                time12mExtendedSansPolarization = Time.max(time12mExtended, polarizationMinimumTime);
                time12mCompactSansPolarization = Time.max(time12mCompact, polarizationMinimumTime);
            } else {
                time12mCompactSansPolarization = time12mCompact;
                time12mExtendedSansPolarization = time12mExtended;
            }
            assert(time12mCompactSansPolarization != null);
            assert(time12mExtendedSansPolarization != null);
            // Extended first, then compact; each call works only on the OUS it is given.
            this.schedblockExecutionTimeAdjuster.enforceProjectExecutionTime(time12mExtendedSansPolarization, ous12mExtended, clusteredScienceGoal);
            this.schedblockExecutionTimeAdjuster.enforceProjectExecutionTime(time12mCompactSansPolarization, ous12mCompact, clusteredScienceGoal);
        } else if (clusteredScienceGoal.isPolarizationObservation()) {
            // Each OUS is handled on its own, so SBs under both the compact and the extended OUS
            // get the minimum.
            enforcePolarizationTime(clusteredScienceGoal, ous12mCompact);
            enforcePolarizationTime(clusteredScienceGoal, ous12mExtended);
        } else {
            Time time12mExtended = null;
            try {
                // If the extended OUS holds several 12m extended SBs, the loop keeps the value
                // from the last one. Every other SB type is ignored.
                for (SchedBlock sb : ous12mExtended.getSchedBlock()) {
                    if (sb.is12mExtendedArraySB())
                        time12mExtended = ObservingTimeCalculator.getExecutionTimeForSB(sb, clusteredScienceGoal)
                                .multiply(Configuration.getArrayTimeMultiplier(MultiplierEnumType.COMPACT12M, clusteredScienceGoal));
                }
            } catch (Exception ex) {
                this.logger.warning("Unable to determine execution time 12m extended array");
                throw new WizardSBGenerationException(ex);
            } finally {
                // Runs on both the normal and the exception path. It makes a missing 12m extended
                // SB an error instead of passing a null time to the adjuster.
                if (time12mExtended == null) {
                    this.logger.warning("Unable to determine the minimum execution time for the 12m compact array");
                    throw new WizardSBGenerationException("Unable to determine the minimum execution time for the 12m compact array");
                }
            }
            assert(time12mExtended != null);
            // Only the compact OUS is adjusted here; the extended OUS keeps its own computed time.
            this.schedblockExecutionTimeAdjuster.enforceProjectExecutionTime(time12mExtended, ous12mCompact, clusteredScienceGoal);
        }
    }

    /**
     * Applies the per-SB post-processing chain. Later steps rely on earlier ones, so the order
     * matters. Integration times and correlator timings are fixed before quantization, and
     * quantization before the estimated-time and sensitivity steps that read the shadow OUS.
     * Unused spectral specs are pruned only after the steps that may reassign them, and indexes
     * are renumbered near the end.
     */
    private void postProcessSB(@NonNull ScienceGoal clusteredSG, @NonNull SchedBlock sb) throws WizardSBGenerationException, Exception {
        SBGenerationContext sbGenerationContext = sb.getSbGenerationContext();
        boolean is7mSB = sbGenerationContext.is7mSB();
        // A 7m SB in a goal that also has 12m SBs takes its on-source times from the matching 12m
        // extended targets. Stand-alone ACA 7m SBs keep their own times.
        if (is7mSB) {
            if (!clusteredSG.isStandAloneACA()) {
                this.baseACA7mScienceParameterTimingsBasedOnTMTimings(sb, clusteredSG);
            }
        }
        // Every 7m SB has its TP-antenna requirement set, true or false, whether or not it was
        // rebased above.
        if (is7mSB)
            flag7mHighFrequencySBs(sb);
        // Interferometric SBs in a spectral scan get phase calibrators that share the science
        // spectral spec of their tuning group. TP science SBs are skipped because they have no
        // phase calibrators.
        if ((!sbGenerationContext.isTPScienceSB()) && (clusteredSG.isSpectralScan()))
            ensureSpectralScanPhaseCalsUseScienceSpectralSpecs(sb);
        final boolean isSolar = clusteredSG.isSolarScienceGoal();
        // For solar goals, integration times come from the desired time, the band number and the
        // number of science pointings. The SB is then configured from that result and its TP
        // square-law set-up is generated. Solar SBs later skip both the TP set-up and the
        // interferometric quantization.
        if (isSolar) {
            SolarExecutionTimeCalculator solarExecutionTimeCalculator = new SolarExecutionTimeCalculator();
            long numberOfPointings = sb.getAllTargets(ScienceParameters.scienceParametersFilter).size();
            SolarExecutionTimeCalculator.SolarExecutionTimeResult solarExecutionTimeResult =
                    solarExecutionTimeCalculator.calculateSolarIntegrationTimes(clusteredSG.getPerformanceParameters().getDesiredTime(),
                            clusteredSG.getReceiverBand().getNumber(), (int) numberOfPointings, clusteredSG.getIsTPSolarRegionalMappingEnabled());
            SolarSBConfigurator solarSBConfigurator = new SolarSBConfigurator(sb, solarExecutionTimeResult);
            solarSBConfigurator.configureSBForSolar();
            TPSquareLawGenerator lawGenerator = new TPSquareLawGenerator(sb);
            lawGenerator.process();
        }
        // The test uses the goal held in the SB's own generation context. SBs without Walsh
        // switching trigger a TDM-default pass over every SB under the root OUS, which is repeated
        // for each such SB.
        if (sbGenerationContext.getGoal().getSpectralSetupParameters().isWalshSwitching()) {
            this.walshSwitching90DegreePostProcessing(sb);
        } else {
            this.setCorrelatorTimingsToTDMDefaults();
        }
        // OUSLocator picks the OUSes relevant to this goal under the root OUS. Failing to locate
        // them aborts this SB.
        boolean simultaneous12m7mObservation = clusteredSG.getPerformanceParameters().isSimultaneous12and7Observation();
        List<ObsUnitSet> subSetOfOUSToUse = null;
        try {
            OUSLocator.Builder builder = new OUSLocator.Builder();
            builder.rootOUS(this.rootOUS).scienceGoal(clusteredSG).simultaneousArrayOperation(simultaneous12m7mObservation);
            OUSLocator ousLocationService = new OUSLocator(builder);
            subSetOfOUSToUse = ousLocationService.locateOUS();
        } catch (OUSLocator.UnableToLocateObsUnitSetException ex) {
            throw new WizardSBGenerationException(ex);
        }
        // The shadow OUS is rebuilt from the located OUSes in the layout that matches the
        // simultaneous 12m+7m mode. It backs the time calculator, and its structure is reset at
        // the end of this method.
        StandardOUSStructureAssemblerInterface standardOUSStructureAssembler = StandardOUSStructureAssemblerFactory
                .getStandardOUSStructureAssembler(simultaneous12m7mObservation ? StandardOUSStructureAssemblerFactory.OUSStructureFormat.SIMULTANEOUS_12M_ACA
                        : StandardOUSStructureAssemblerFactory.OUSStructureFormat.STANDARD_FORMAT);
        ObsUnitSet shadowOUS = standardOUSStructureAssembler.assembleStandardOUSStructure(subSetOfOUSToUse);
        ObservingTimeCalculator.Builder builder = new ObservingTimeCalculator.Builder();
        // noSBGeneration(true) lets the calculator work on the existing shadow SBs rather than
        // generating new ones.
        builder.noSBGeneration(true).obsUnitSet(shadowOUS).scienceGoal(clusteredSG);
        ObservingTimeCalculator observingTimeCalculator = new ObservingTimeCalculator(builder);
        EnumSet sbGenerationSchema = null;
        try {
            sbGenerationSchema = SBGeneratorTemplate.determineSBGenerationSchema(clusteredSG, sb.getObsUnitControl().getArrayRequested());
        } catch (UnknownEntityException ex) {
            Log.logger(ScienceGoalSchedBlockGenerator.class).info("Unable to post-process SBs : " + ex.getMessage());
            throw new WizardSBGenerationException(ex);
        }
        // The requested-array string is turned into the control-block type and then into
        // RequestedArray, which the timing, quantization and sensitivity steps share.
        RequestedArray arrayRequested = RequestedArray.valueOf(ControlBlockTArrayRequestedType.valueOf(sb.getObsUnitControl().getArrayRequested()));
        // Only 12m-requested SBs of non-stand-alone, non-solar goals can switch to fixed-subscan
        // mosaic quantization.
        boolean fixedSubscanScheduled = isLongbaselineConfigurationScheduled(clusteredSG, sb, isSolar, arrayRequested);
        if (!isSolar) {
            // TP science SBs get raster-time and execution-count set-up; all other non-solar SBs
            // get mosaic or integration-time quantization.
            if (sb.isTotalPowerScienceSB()) {
                setupNonSolarTPSB(clusteredSG, sb, subSetOfOUSToUse, observingTimeCalculator);
            } else {
                quantizeParametersInInterferometricSBs(sb, arrayRequested, sbGenerationSchema, fixedSubscanScheduled);
            }
        }
        // Both calls check their own applicability, so they are safe to reach for any SB type.
        this.setupTPSpectralScanSBs(sb);
        this.setupPolarizationCalibratorSubscanDurations(clusteredSG, sb);
        // A failed check-source adjustment is only logged, and processing continues with the next
        // step.
        try {
            CheckSourceIntermediateTarget.postProcessCheckSourceObservingParameters(sb);
        } catch (SchedBlock.UnableToFindParentScienceGoalException ex) {
            logger.warning("Unable to adjust check source cycle: " + ex);
        }
        // Reads the shadow OUS through the calculator, so it must come after quantization and
        // before resetOUSStructure.
        this.setEstimatedTimeForSBInOUS(sb, observingTimeCalculator, arrayRequested);
        try {
            // If sensitivity cannot be determined, a warning is logged and the SB keeps its
            // previous sensitivity values.
            new ScienceParametersSensitivityCalculator().setScienceParametersSensitivity(sb, arrayRequested, observingTimeCalculator, clusteredSG,
                    piDefinedScienceGoal);
        } catch (ScienceGoalSchedBlockGenerator.UnableToDetermineSensitivityException ex) {
            Log.logger(ScienceGoalSchedBlockGenerator.class).warning("Error when determining the sensitivity: " + ex.getMessage());
        }
        copyExecutiveSharesIntoSB(clusteredSG, sb);
        // Only user-initiated generation marks the SB as in sync with the PI goal.
        if (isSBGenerationUserInitiated)
            StaleSBDetector.getInstance().setSBInSyncWithGeneratingSG(sb, piDefinedScienceGoal);
        if (this.isSBDGCCompatible(sb)) {
            DGCPostProcessor dGCPostProcessor = new DGCPostProcessor(sb);
            dGCPostProcessor.postProcessDGCTargets();
        }
        // Runs after phase calibrators may have been repointed to science spectral specs, so specs
        // left unreferenced by then are dropped.
        removeUnusedP2Components(sb);
        // Must follow every use of observingTimeCalculator in this method, since the calculator
        // was built on the assembled shadow OUS.
        standardOUSStructureAssembler.resetOUSStructure();
        AQUADataProcessingFlagGenerator flagGenerator = new AQUADataProcessingFlagGenerator(this.piDefinedScienceGoal);
        flagGenerator.setAQUASBDataProcessingFlags(sb, this.isSBDGCCompatible(sb));
        this.additionalOnSourceScan(sb);
        // Comes after the steps that change the SB control, so the maximum time reflects the final
        // execution settings.
        this.setSchedBlockControlOUSTimings(sb);
        // Runs after the spectral-scan step, which relies on the indexes as they were generated,
        // especially the skip of index 1.
        ensureOGIndexesAreSequential(sb);
        correctVLBIPointingCalCorrelatorIntegrationTime(sb);
    }

    /**
     * For VLBI SBs only, sets the correlator integration duration of every pointing-calibrator
     * target to 2.016 s. Targets sharing a spectral spec all see the change.
     */
    private void correctVLBIPointingCalCorrelatorIntegrationTime(@NonNull SchedBlock sb) {
        if (sb.getSbGenerationContext().isVLBI()) {
            sb.getAllTargets(PointingCalParameters.pointingCalParametersFilter)
                    .forEach(t -> t.getSpectralSpec().getAbstractCorrelatorConfiguration().setIntegrationDuration(Time.createTimeSec(2.016)));
        }
    }

    /**
     * Renumbers observing groups from 1 in list order; for example, groups indexed 1, 3, 4 become
     * 1, 2, 3. An SB with no groups is left untouched.
     */
    private void ensureOGIndexesAreSequential(@NonNull SchedBlock sb) {
        IntStream.rangeClosed(1, sb.getObservingGroupCount()).forEach(i -> sb.getObservingGroup(i - 1).setIndex(i));
    }

    /**
     * Copies the SB control's computed maximum time into the OUS control, so both report the same
     * limit.
     */
    private void setSchedBlockControlOUSTimings(@NonNull SchedBlock sb) {
        sb.getObsUnitControl().setMaximumTime(sb.getSchedBlockControl().calcMaxTime());
    }

    /**
     * Precondition: the SB must be a 7m SB. Bands 8, 9 and 10 set the TP-antenna requirement to
     * true; every other band explicitly sets it to false, overwriting any earlier value.
     */
    private void flag7mHighFrequencySBs(@NonNull SchedBlock schedBlock) {
        if (!schedBlock.getSbGenerationContext().is7mSB())
            throw new WizardSBGenerationException("schedBlock should be a 7m SB");
        ReceiverBand requestedReceiverBand = schedBlock.getSbGenerationContext().getGoal().getReceiverBand();
        if (ReceiverBand.isReceiverBandInSet(requestedReceiverBand, 8, 9, 10))
            schedBlock.getSchedulingConstraints().setSbRequiresTPAntennas(true);
        else
            schedBlock.getSchedulingConstraints().setSbRequiresTPAntennas(false);
    }

    /**
     * True only for non-TP SBs generated with a DGC schema, and only when the PI goal does not
     * override DGC. It is evaluated twice per SB: once for DGC target processing and once for the
     * AQUA flags.
     */
    private boolean isSBDGCCompatible(@NonNull SchedBlock sb) {
        EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema = sb.getSbGenerationContext().getSchemaToUseForSBGeneration();
        return ((!sb.isTP())) && (SBGeneratorTemplate.SBGenerationSchema.isDGC(sbGenerationSchema))
                && (!(this.piDefinedScienceGoal.getCalibrationSetupParameters().getIsDGCOverride()));
    }

    /**
     * Observing group index 1 is skipped. Every other group is one tuning and must hold exactly
     * one phase calibrator and at least one science target. The phase calibrator is given the same
     * spectral spec object as the first science target; a group with two phase calibrators, or
     * none, throws.
     */
    private void ensureSpectralScanPhaseCalsUseScienceSpectralSpecs(@NonNull SchedBlock sb) {
        for (ObservingGroup group : sb.getObservingGroup()) {
            if (group.getIndex() == 1)
                continue;
            List<Target> scienceTargets = group.getAllOrderedTargets(ScienceParameters.scienceParametersFilter);
            List<Target> phaseCals = group.getAllOrderedTargets(PhaseCalParameters.phaseCalParametersFilter);
            if (phaseCals.size() != 1)
                throw new WizardSBGenerationException("Expected a single phase cal per tuning in a spectral scan setup, found " + phaseCals.size());
            if (scienceTargets.isEmpty())
                throw new WizardSBGenerationException("Expected to find a science target in a spectral scan tuning");
            phaseCals.get(0).setSpectralSpec(scienceTargets.get(0).getSpectralSpec());
        }
    }

    /**
     * Zeroes all dynamic-range values for TP SBs and for solar, VLBI or phased-array proposals. If
     * the solar/VLBI check fails, it is logged and the SB is treated as neither. A compact or 7m
     * SB in a goal that is not stand-alone ACA is scaled against the principal SB's expected
     * properties. Every other SB copies its own consolidated expected properties.
     */
    private void setDynamicRangeAttributes(@NonNull Collection<Collection<SchedBlock>> sbGroups, @NonNull SchedBlock sbToProcess, @NonNull Optional<SchedBlock> principalArray) {
        final ScienceGoal parentSG = sbToProcess.getSbGenerationContext().getGoal();
        boolean isSolar = false;
        try {
            isSolar = parentSG.isSolarScienceGoal() || parentSG.getObsProposal().isVLBIorPhasedArray();
        } catch (UnknownEntityException ex) {
            Log.logger(SchedBlockPostProcessor.class).warning("Unable to determine if solar/VLBI: " + ex.getMessage());
        }
        final SchedulingConstraints schedulingConstraints = sbToProcess.getSchedulingConstraints();
        if ((sbToProcess.isTP()) || (isSolar)) {
            schedulingConstraints.setSpectralDynamicRange(0.0);
            schedulingConstraints.setDynamicRange(0.0);
            schedulingConstraints.setSpectralDynamicRangeBandwidth(Frequency.createFrequencyMHZ(0.0));
        } else {
            boolean needAdjustDRForSmallerArray = false;
            if ((!parentSG.isStandAloneACA()) && (sbToProcess.is12mCompactArraySB() || sbToProcess.isACA7mArraySB()))
                needAdjustDRForSmallerArray = true;
            ExpectedPropertiesElements consolidatedExpectedProperties = null;
            if (needAdjustDRForSmallerArray) {
                // Scaling needs a principal SB; an empty principal throws here. The consolidated
                // properties come from the principal's target map, not from this SB's.
                consolidatedExpectedProperties = parentSG.getConsolidatedExpectedProperties(
                        SchedBlockWorker.createTargetParametersSBMap(principalArray.orElseThrow(WizardSBGenerationException::new)));
                scaleDRForSmallerArray(sbToProcess, consolidatedExpectedProperties, sbGroups);
            } else {
                consolidatedExpectedProperties = parentSG.getConsolidatedExpectedProperties(
                        SchedBlockWorker.createTargetParametersSBMap(sbToProcess));
                schedulingConstraints.setSpectralDynamicRange(consolidatedExpectedProperties.getSpectralDynamicRange());
                schedulingConstraints.setDynamicRange(consolidatedExpectedProperties.getImagingDynamicRange());
            }
            // The bandwidth is set in both non-zero branches, even when scaling bailed out early
            // and left the dynamic-range values unchanged.
            schedulingConstraints.setSpectralDynamicRangeBandwidth(
                    Frequency.createFrequencyMHZ(consolidatedExpectedProperties.getBandwidthForSpectralDynamicRange().getContentInMHz()));
        }
    }

    /**
     * Scales the principal's dynamic range by the ratio of sensitivity goals between the 12m
     * extended counterpart and this SB's target with the same source name, in FLUX_CALC_UNIT.
     * Example: spectral DR 100, counterpart goal 0.1 and local goal 0.5 give 100 × 0.1 / 0.5 = 20.
     * Missing counterparts leave the constraints unchanged; an empty reference source name throws.
     */
    private void scaleDRForSmallerArray(@NonNull SchedBlock sbToProcess, @NonNull ExpectedPropertiesElements consolidatedExpectedProperties,
            @NonNull Collection<Collection<SchedBlock>> sbGroups) {
        final TargetParameters targetUsedForImagingDR = consolidatedExpectedProperties.getTargetUsedForImagingDynamicRange();
        final TargetParameters targetUsedForSpectralDR = consolidatedExpectedProperties.getTargetUsedForSpectralDynamicRange();
        if ((StringUtils.isAllEmpty(targetUsedForImagingDR.getSourceName())) || (StringUtils.isAllEmpty(targetUsedForSpectralDR.getSourceName())))
            throw new WizardSBGenerationException("A source has been defined in the field setup without a source name");
        SensitivityArrayCounterparts sensitivityCounterparts = null;
        try {
            sensitivityCounterparts = findSensitivityGoalForCorrespondingTargetInTM1SB(consolidatedExpectedProperties, sbGroups);
        } catch (UnableToFindCounterPartSensitivityException ex) {
            Log.logger(SchedBlockPostProcessor.class).warning("Unable to scale dynamic range for the smaller array");
            return;
        }
        // Despite the variable name, the list holds the science targets of the SB being processed.
        // Only the first target whose source name matches is used.
        final List<Target> allTargetsFor12mSB = sbToProcess.getAllTargets(ScienceParameters.scienceParametersFilter);
        final Optional<Target> smallerArrayCorrespdondingSpectralTarget = allTargetsFor12mSB.stream()
                .filter(t -> t.getFieldSource().getSourceName().equals(targetUsedForSpectralDR.getSourceName())).findFirst();
        final Optional<Target> smallerArrayCorrespdondingImagingTarget = allTargetsFor12mSB.stream()
                .filter(t -> t.getFieldSource().getSourceName().equals(targetUsedForImagingDR.getSourceName())).findFirst();
        final SchedulingConstraints schedulingConstraints = sbToProcess.getSchedulingConstraints();
        if (smallerArrayCorrespdondingSpectralTarget.isPresent()) {
            final Target smallerArrayCorrespdondingTarget = smallerArrayCorrespdondingSpectralTarget.get();
            // The divisor is the first science parameters' sensitivity goal on this SB's target. A
            // target without science parameters throws.
            final Sensitivity firstSenContinuumGoal =
                    smallerArrayCorrespdondingTarget.getFirstScienceParameters().orElseThrow(WizardSBGenerationException::new).getSensitivityGoal();
            final double adjustedSpectralDynamicRange = (consolidatedExpectedProperties.getSpectralDynamicRange()
                    * sensitivityCounterparts.getSpectralSensitivity().getContentInUnits(TechnicalJustificationModel.FLUX_CALC_UNIT))
                    / firstSenContinuumGoal.getContentInUnits(TechnicalJustificationModel.FLUX_CALC_UNIT);
            Log.logger(SchedBlockPostProcessor.class).fine(
                    "spectral DR is " + adjustedSpectralDynamicRange + " using " + smallerArrayCorrespdondingTarget.getFieldSource().getSourceName()
                            + " for array " + sbToProcess.getSbGenerationContext().getSBType());
            schedulingConstraints.setSpectralDynamicRange(adjustedSpectralDynamicRange);
        }
        // Handled separately from the spectral case, so an SB can get only one of the two values
        // updated when only one source name matches.
        if (smallerArrayCorrespdondingImagingTarget.isPresent()) {
            final Target smallerArrayCorrespdondingTarget = smallerArrayCorrespdondingImagingTarget.get();
            final Sensitivity firstSenContinuumGoal =
                    smallerArrayCorrespdondingTarget.getFirstScienceParameters().orElseThrow(WizardSBGenerationException::new).getSensitivityGoal();
            final double adjustedImagingDynamicRange = (consolidatedExpectedProperties.getImagingDynamicRange()
                    * sensitivityCounterparts.getImagingSensitivity().getContentInUnits(TechnicalJustificationModel.FLUX_CALC_UNIT))
                    / firstSenContinuumGoal.getContentInUnits(TechnicalJustificationModel.FLUX_CALC_UNIT);
            Log.logger(SchedBlockPostProcessor.class).fine(
                    "imaging DR is " + adjustedImagingDynamicRange + " using " + smallerArrayCorrespdondingTarget.getFieldSource().getSourceName() + " for array "
                            + sbToProcess.getSbGenerationContext().getSBType());
            schedulingConstraints.setDynamicRange(adjustedImagingDynamicRange);
        }
    }

    /**
     * Searches the 12m extended SBs in group order for science targets named after the spectral-DR
     * source and the imaging-DR source. Each search keeps the first match's sensitivity goal. The
     * result holds the imaging-source goal as imaging and the spectral-source goal as spectral. If
     * either is missing, the checked exception tells the caller to skip scaling.
     */
    private SensitivityArrayCounterparts findSensitivityGoalForCorrespondingTargetInTM1SB(@NonNull ExpectedPropertiesElements consolidatedExpectedProperties,
            @NonNull Collection<Collection<SchedBlock>> sbGroups) throws UnableToFindCounterPartSensitivityException {
        final TargetParameters targetUsedForSpectralDR = consolidatedExpectedProperties.getTargetUsedForSpectralDynamicRange();
        Sensitivity twelveMSpectralDRContinuumGoal = null;
        out: for (Collection<SchedBlock> sbGroup : sbGroups) {
            for (SchedBlock sb : sbGroup) {
                if (sb.is12mExtendedArraySB()) {
                    List<Target> allTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
                    final String sourceNameSearchTerm = targetUsedForSpectralDR.getSourceName();
                    if (StringUtils.isAllEmpty(sourceNameSearchTerm))
                        throw new WizardSBGenerationException("A source name has not been defined in the field setup");
                    Optional<Target> potentialTarget =
                            allTargets.stream().filter(t -> t.getFieldSource().getSourceName().equals(sourceNameSearchTerm)).findFirst();
                    if (potentialTarget.isPresent()) {
                        // Optional.get throws NoSuchElementException if the matched target has no
                        // science parameters.
                        twelveMSpectralDRContinuumGoal = potentialTarget.get().getFirstScienceParameters().get().getSensitivityGoal();
                        break out;
                    }
                }
            }
        }
        Sensitivity smallerArraySpectralDRSensiGoal = null;
        out: for (Collection<SchedBlock> sbGroup : sbGroups) {
            for (SchedBlock sb : sbGroup) {
                if (sb.is12mExtendedArraySB()) {
                    List<Target> allTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
                    // The second pass reuses the same loop shape, but matches on the imaging-DR
                    // source name.
                    final String sourceNameSearchTerm = consolidatedExpectedProperties.getTargetUsedForImagingDynamicRange().getSourceName();
                    if (StringUtils.isAllEmpty(sourceNameSearchTerm))
                        throw new WizardSBGenerationException("A source name has not been defined in the field setup");
                    Optional<Target> potentialTarget =
                            allTargets.stream().filter(t -> t.getFieldSource().getSourceName().equals(sourceNameSearchTerm)).findFirst();
                    if (potentialTarget.isPresent()) {
                        smallerArraySpectralDRSensiGoal = potentialTarget.get().getFirstScienceParameters().get().getSensitivityGoal();
                        break out;
                    }
                }
            }
        }
        // Both goals are required; a single match still counts as failure.
        if ((null == smallerArraySpectralDRSensiGoal) || (null == twelveMSpectralDRContinuumGoal)) {
            throw new UnableToFindCounterPartSensitivityException();
        } else {
            return new SensitivityArrayCounterparts(smallerArraySpectralDRSensiGoal, twelveMSpectralDRContinuumGoal);
        }
    }

    /**
     * Value holder for the two counterpart sensitivity goals, with null-aware field equality and
     * hashing.
     */
    private static class SensitivityArrayCounterparts {
        private Sensitivity imagingSensitivity;
        private Sensitivity spectralSensitivity;

        public SensitivityArrayCounterparts(Sensitivity imagingSensitivity, Sensitivity spectralSensitivity) {
            this.imagingSensitivity = imagingSensitivity;
            this.spectralSensitivity = spectralSensitivity;
        }

        public Sensitivity getImagingSensitivity() { return imagingSensitivity; }

        public Sensitivity getSpectralSensitivity() { return this.spectralSensitivity; }

        public void setImagingSensitivity(Sensitivity s) {this.imagingSensitivity = s;}

        public void setSpectralSensitivity(Sensitivity s) { this.spectralSensitivity = s; }

        @Override
        public String toString() {
            return ("SchedBlockPostProcessor.SensitivityArrayCounterparts(imagingSensitivity=" + this.getImagingSensitivity() + ", spectralSensitivity="
                    + this.getSpectralSensitivity() + ")");
        }

        @Override
        public boolean equals(Object o) {
            if (o == this)
                return true;
            if (!(o instanceof SensitivityArrayCounterparts))
                return false;
            final SensitivityArrayCounterparts other = (SensitivityArrayCounterparts) o;
            // canEqual lets a subclass refuse equality; here it accepts any instance of this
            // class.
            if (!other.canEqual(this))
                return false;
            final Object this$imagingSensitivity = this.getImagingSensitivity();
            final Object other$imagingSensitivity = other.getImagingSensitivity();
            if (this$imagingSensitivity == null ? other$imagingSensitivity != null : !this$imagingSensitivity.equals(other$imagingSensitivity))
                return false;
            final Object this$spectralSensitivity = this.getSpectralSensitivity();
            final Object other$spectralSensitivity = other.getSpectralSensitivity();
            if (this$spectralSensitivity == null ? other$spectralSensitivity != null : !this$spectralSensitivity.equals(other$spectralSensitivity))
                return false;
            return true;
        }

        protected boolean canEqual(Object other) {
            return other instanceof SensitivityArrayCounterparts;
        }

        @Override
        public int hashCode() {
            // With both fields null, the hash is (1 × 59 + 43) × 59 + 43 = 6061; non-null fields
            // contribute their own hash codes instead of 43.
            final int PRIME = 59;
            int result = 1;
            final Object $imagingSensitivity = this.getImagingSensitivity();
            result = (result * PRIME) + ($imagingSensitivity == null ? 43 : $imagingSensitivity.hashCode());
            final Object $spectralSensitivity = this.getSpectralSensitivity();
            result = (result * PRIME) + ($spectralSensitivity == null ? 43 : $spectralSensitivity.hashCode());
            return result;
        }
    }

    /**
     * Non-static inner checked exception, so it needs an enclosing instance. It is thrown when no
     * 12m extended counterpart is found and caught by the scaling method.
     */
    public class UnableToFindCounterPartSensitivityException extends Exception {

    }

    /**
     * Drops every spectral spec of the SB that no target references, matching by equals. The
     * unused list is collected before removal begins, so removing specs does not disturb the scan.
     */
    private void removeUnusedP2Components(@NonNull SchedBlock sb) {
        List<Target> allTargets = sb.getAllTargets(Optional.empty());
        List<SpectralSpec> unusedsp = Stream.of(sb.getSpectralSpec())
                .filter(ss -> allTargets.stream().noneMatch(t -> t.getSpectralSpec().equals(ss))).toList();
        unusedsp.stream().forEach(sb::removeSpectralSpec);
    }

    /**
     * For each polarization target, asks the calibration-timer factory for a timer matching the
     * goal, spectral spec, array and context. It takes the first polarization-cal parameters'
     * default integration time as the ideal set-up overhead and stores the timer's scan duration
     * as the subscan duration. Only the first parameters entry is read.
     */
    private void setupPolarizationCalibratorSubscanDurations(@NonNull ScienceGoal clusteredSG, @NonNull SchedBlock sb) {
        final SBGenerationContext sbGenerationContext = sb.getSbGenerationContext();
        for (final Target target : sb.getTargets(ObsType.POLARIZATION)) {
            final CalibrationTimerInterface frequencySwitchingTimer = AbstractObservingParametersFactory.CalibrationTimerFactory.getCalibrationTimer(clusteredSG,
                    target.getSpectralSpec(), ObsType.POLARIZATION, sbGenerationContext.getArray(), sbGenerationContext);
            PolarizationCalParameters polCal = target.getPolarizationCalParametersList()[0];
            final Time idealSetupOverhead = polCal.getDefaultIntegrationTime();
            polCal.setSubScanDuration(frequencySwitchingTimer.getScanDuration(idealSetupOverhead));
        }
    }

    /**
     * Rebases 7m science integration times on the 12m extended counterparts. The new time is the
     * 12m time × the antenna multiplier × the 12m SB's execution count; for example 10 min × 2 × 3
     * = 60 min. It then re-runs the SB control set-up and the quantization for the 7m array. The
     * fine-level logs record the total on-source time before and after each stage.
     */
    private void baseACA7mScienceParameterTimingsBasedOnTMTimings(SchedBlock sb, ScienceGoal clusteredSG) throws TargetCache.TargetNotFoundException {
        if (clusteredSG.isStandAloneACA())
            return;
        if (Log.logger(SchedBlockWorker.class).fine())
            Log.logger(SchedBlockWorker.class).fine("SB (start) total time for " + sb.getName() + " is " + SchedBlockExpert.getTotalTOSForSB(sb).getTime());
        final TargetCache targetCache = TargetCache.getInstance();
        // Targets can share one ScienceParameters object. The visited set stops a shared object
        // from being multiplied more than once.
        Set<ScienceParameters> visitedSPs = new HashSet<>();
        for (Target target7m : sb.getAllTargets(ScienceParameters.scienceParametersFilter)) {
            final ScienceParameters sp7m = target7m.getFirstScienceParameters().orElseThrow(WizardSBGenerationException::new);
            if (visitedSPs.contains(sp7m))
                continue;
            double multiplier = sb.getSbGenerationContext().getAntennaRelatedTOSTimeMultiplier();
            final ScienceParameters sp12m = targetCache.getTarget(target7m, SchedBlockType.TWELVEMEXTENDEDCONFIGURATION).getFirstScienceParameters()
                    .orElseThrow(WizardSBGenerationException::new);
            // The parent of the 12m science parameters is cast to SchedBlock to read the execution
            // count of the 12m extended SB.
            final int executionCount12m = ((SchedBlock) sp12m.getParent()).getSchedBlockControl().getExecutionCount();
            sp7m.setIntegrationTime(sp12m.getIntegrationTime().multiply(multiplier).multiply(executionCount12m));
            visitedSPs.add(sp7m);
        }
        if (Log.logger(SchedBlockWorker.class).fine())
            Log.logger(SchedBlockWorker.class).fine("SB (1) total time for " + sb.getName() + " is " + SchedBlockExpert.getTotalTOSForSB(sb).getTime());
        try {
            SchedBlockWorker.setupSchedBlockControl(SchedBlockExpert.getInstance(clusteredSG), sb.getSchedBlockControl(), RequestedArray.SEVEN_M,
                    sb.getSbGenerationContext().getSchemaToUseForSBGeneration());
            if (Log.logger(SchedBlockWorker.class).fine())
                Log.logger(SchedBlockWorker.class).fine("SB (2) total time for " + sb.getName() + " is " + SchedBlockExpert.getTotalTOSForSB(sb).getTime());
            // Quantization runs after the control set-up, so the rounded integration times match
            // the new 7m execution settings.
            SchedBlockWorker.quantizeScienceIntegrationTimes(sb, sb.getSbGenerationContext().getSchemaToUseForSBGeneration());
        } catch (InvalidFrequencyException | SourceNeverVisibleException | UnableToFindSolutionException ex) {
            Log.logger(SchedBlockPostProcessor.class).warning("Unable to revise the ACA 7-m SB " + ex.getMessage());
            throw new WizardSBGenerationException(ex);
        }
        if (Log.logger(SchedBlockWorker.class).fine())
            Log.logger(SchedBlockWorker.class).fine("SB (3) total time for " + sb.getName() + " is " + SchedBlockExpert.getTotalTOSForSB(sb).getTime());
    }

    /**
     * Only 12m-requested SBs of non-stand-alone, non-solar goals are checked. A compact SB looks
     * at the TM2 configuration of the first configuration set; any other SB looks at TM1. A
     * missing configuration maps to NO_CONFIG, and an empty configuration list throws.
     */
    private boolean isLongbaselineConfigurationScheduled(ScienceGoal clusteredSG, SchedBlock sb, boolean isSolar, RequestedArray arrayRequested)
            throws InvalidObsProgramParametersException {
        boolean fixedSubscanScheduled = false;
        if ((arrayRequested.equals(RequestedArray.TWELVE_M)) && (!clusteredSG.isStandAloneACA()) && (!isSolar)) {
            ScienceGoalConfigurations<ConfigurationSet> configsForGoal = Configuration.getConfigurationsToBeScheduled(clusteredSG);
            if (configsForGoal.isEmpty())
                throw new WizardSBGenerationException("Unable to determine configurations");
            final Configuration mostCompactConfig = ((sb.is12mCompactArraySB()) ? configsForGoal.get(0).getTM2Configuration()
                    : configsForGoal.get(0).getTM1Configuration()).orElse(Configuration.NO_CONFIG);
            fixedSubscanScheduled = Configuration.isLongBaselineConfiguration(mostCompactConfig);
        }
        return fixedSubscanScheduled;
    }

    /**
     * A long-baseline SB uses the fixed-subscan mosaic enforcer; otherwise the variable one is
     * used. When the enforcer reports it could not make each execution complete whole mosaic
     * scans, on-source integration times are quantized by subscan duration instead. A failure of
     * that fallback is only logged, and the times stay as they were.
     */
    private void quantizeParametersInInterferometricSBs(@NonNull SchedBlock sb, @NonNull RequestedArray arrayRequested, @NonNull EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema,
            boolean isLongBaselineQuantizationActive) throws UnknownEntityException, InvalidObsProgramParametersException {
        var integerMosaicEnforcer = IntegerMosaicEnforcerFactory.getIntegerMosaicEnforcer(
                isLongBaselineQuantizationActive ? IntegerMosaicEnforcerFactory.MosaicEnforcer.FIXED_SUBSCAN_MOSAIC_ENFORCER
                        : IntegerMosaicEnforcerFactory.MosaicEnforcer.VARIABLE_SUBSCAN_MOSAIC_ENFORCER);
        if (!integerMosaicEnforcer.enforceCompleteMosaicScansPerSBExec(sb, arrayRequested, sbGenerationSchema)) {
            try {
                SchedBlockWorker.quantizeIntegrationTimesOnSourceBySubscanDuration(sb, sbGenerationSchema);
            } catch (SchedBlockWorker.UnableToQuantizeIntegrationTimeException ex) {
                Log.logger(ScienceGoalSchedBlockGenerator.class).fine("Unable to quantize integration time");
            }
        }
    }

    /**
     * Sets raster times, the minimum on-source time and the execution count of a non-solar TP
     * science SB. The count is derived from the total 7m array science integration time and the
     * single 7m SB among the located OUSes. With no 7m SB and assertions disabled, get(0) throws.
     */
    private void setupNonSolarTPSB(@NonNull ScienceGoal clusteredSG, @NonNull SchedBlock tpSB, List<ObsUnitSet> allOUS, @NonNull ObservingTimeCalculator observingTimeCalculator)
            throws UnknownEntityException, Exception {
        if (clusteredSG.isSolarScienceGoal())
            throw new IllegalArgumentException("Logic error: this method should not be run with a solar science goal");
        Time arrayTotalIntegrationTime = null;
        try {
            arrayTotalIntegrationTime = observingTimeCalculator.getTotalArraySBScienceIntegrationTime(true, Array.ARRAY_7M);
        } catch (InvalidObsProgramParametersException | UnknownEntityException ex) {
            Log.logger(ScienceGoalSchedBlockGenerator.class).info("Unable to post-process SBs : " + ex.getMessage());
            throw new WizardSBGenerationException(ex);
        }
        TotalPowerIntegrationTimeCalculator.adjustSourceRasterTimes(tpSB);
        SBGeneratorTemplate.enforceMinimumOnSourceTimePerSB(tpSB);
        int tpSBExecutionCount = Integer.MIN_VALUE;
        List<SchedBlock> arraySBsToCalculate = new ArrayList<>();
        SchedBlockWorker.findSBsUnderOUS(arraySBsToCalculate, allOUS);
        List<SchedBlock> arraySBs = arraySBsToCalculate.stream().filter(sb -> sb.isACA7mArraySB()).toList();
        assert(arraySBs.size() == 1);
        tpSBExecutionCount = TotalPowerIntegrationTimeCalculator.getTPSBExecutionCount(tpSB, arrayTotalIntegrationTime, clusteredSG, allOUS, arraySBs.get(0));
        tpSB.getSchedBlockControl().setExecutionCount(tpSBExecutionCount);
    }

    /**
     * Copies executive fractions first, then the goal's angular scales and nominal configurations.
     * A missing proposal aborts the SB.
     */
    private void copyExecutiveSharesIntoSB(ScienceGoal clusteredSG, SchedBlock sb) {
        try {
            copyExecutiveSharesIntoSBs(sb, clusteredSG.getObsProposal());
        } catch (UnknownEntityException ex) {
            String msg = "Unable to copy across executive fractions to SB : " + ex.getMessage();
            Log.logger(ScienceGoalSchedBlockGenerator.class).warning(msg);
            throw new WizardSBGenerationException(msg);
        }
        copyPhase1ParametersToSB(sb, clusteredSG);
    }

    /**
     * Writes the estimated execution time into the SB's OUS control by updating its existing
     * value. A TP amplitude-calibration SB gets a fixed 45 min. Any other SB gets the calculator's
     * total requested time for its array, with the compact flag taken from the SB type.
     */
    public void setEstimatedTimeForSBInOUS(SchedBlock sb, ObservingTimeCalculator observingTimeCalculator, RequestedArray arrayRequested) {
        Time estimatedTime = null;
        try {
            if (sb.isTotalPowerAmpcalSB()) {
                estimatedTime = Time.createTime(45, Time.UNIT_MIN);
            } else {
                estimatedTime = observingTimeCalculator.getTotalRequestedTime(arrayRequested.getArray(), true, sb.is12mCompactArraySB(), true);
            }
        } catch (InvalidObsProgramParametersException ex) {
            Log.logger(ScienceGoalSchedBlockGenerator.class).info("Unable to post-process SBs : " + ex.getMessage());
            throw new WizardSBGenerationException(ex.getMessage());
        }
        sb.getObsUnitControl().getEstimatedExecutionTime().setContentAndUnit(estimatedTime.convertToFriendlyUnit());
    }

    /**
     * VLBI SBs get a fixed largest angular scale of 1 mas and zero resolution; other SBs copy the
     * goal's largest scale and resolution in arcsec. Nominal configurations are TP or 7M, or the
     * names of all TM2 configurations (compact) or TM1 configurations (extended), in sorted order.
     * 12m SBs also get a maximum beam axial ratio from the average declination of the goal's
     * targets. Any other SB type throws.
     */
    private void copyPhase1ParametersToSB(SchedBlock sb, ScienceGoal clusteredSG) {
        PerformanceParameters pp = clusteredSG.getPerformanceParameters();
        SchedulingConstraints schedulingConstraints = sb.getSchedulingConstraints();
        if (sb.getSbGenerationContext().isVLBI()) {
            schedulingConstraints.setScienceGoalLargestAngularScale(Angle.createAngle(1.0d, Angle.UNIT_MAS));
            schedulingConstraints.setScienceGoalDesiredResolution(Angle.createAngle(0, Angle.UNIT_ARCSEC));
        } else {
            schedulingConstraints
                    .setScienceGoalLargestAngularScale(Angle.createAngle(pp.getDesiredLargestScale().getContentInUnits(Angle.UNIT_ARCSEC), Angle.UNIT_ARCSEC));
            schedulingConstraints.setScienceGoalDesiredResolution(
                    Angle.createAngle(pp.getDesiredAngularResolution().getContentInUnits(Angle.UNIT_ARCSEC), Angle.UNIT_ARCSEC));
        }
        if ((sb.isTotalPowerAmpcalSB()) || (sb.isTotalPowerScienceSB())) {
            schedulingConstraints.addNominalConfiguration("TP");
        } else if (sb.isACA7mArraySB()) {
            schedulingConstraints.addNominalConfiguration("7M");
        } else if ((sb.is12mCompactArraySB()) || (sb.is12mExtendedArraySB())) {
            Optional<ScienceGoalConfigurations<ConfigurationSet>> possibleSetsOfConfigs = Optional.empty();
            try {
                possibleSetsOfConfigs = Optional.of(Configuration.getConfigurationsToBeScheduled(clusteredSG));
            } catch (InvalidObsProgramParametersException ex) {
                final String msg = "Unable to determine configurations : " + ex.getMessage();
                Log.logger(ScienceGoalSchedBlockGenerator.class).info(msg);
                throw new WizardSBGenerationException(msg);
            }
            assert(possibleSetsOfConfigs != null);
            // The configuration sets are sorted before their names are added, so the nominal
            // configurations come out in the sets' natural order.
            Collections.sort(possibleSetsOfConfigs.get());
            if (sb.is12mCompactArraySB()) {
                possibleSetsOfConfigs.get().stream()
                        .forEach(c -> c.getTM2Configuration().ifPresent(conf -> schedulingConstraints.addNominalConfiguration(conf.getName())));
            } else {
                possibleSetsOfConfigs.get().stream().forEach(c -> c.getTM1Configuration().ifPresent(conf -> schedulingConstraints.addNominalConfiguration(conf.getName())));
            }
            schedulingConstraints.setMaxAllowedBeamAxialRatio(
                    SchedulingConstraints.calculateMaxExpectedAxialRatio(Configuration
                            .determineAverageDeclination(clusteredSG.getTargetParameters()).getDegs()));
        } else {
            throw new WizardSBGenerationException("Unable to determine type of SB");
        }
    }

    /**
     * If the proposal has no feedback, the SB's breakdown is left as it is. Otherwise it is
     * cleared and refilled with a deep copy of the feedback's fraction for each known executive
     * name, in list order.
     */
    private void copyExecutiveSharesIntoSBs(@NonNull SchedBlock sb, @NonNull ObsProposal obsProposal) {
        ProposalFeedback proposalFeedback = obsProposal.getProposalFeedback();
        if (proposalFeedback != null) {
            TimeAllocationBreakdown allocationBreakdown = sb.getTimeAllocationBreakdown();
            allocationBreakdown.clearExecutiveFraction();
            List<String> knownExecutiveNames = ExecutiveFraction.getKnownNameList();
            for (String knownName : knownExecutiveNames)
                allocationBreakdown
                        .addExecutiveFraction(proposalFeedback.getTimeAllocationBreakdown().getExecutiveFraction(knownName).deepCopy());
        }
    }

    /**
     * Depth-first search: this OUS's own SBs are checked before its children, and the first OUS
     * found holding an SB of the requested type is returned. It returns null if none exists. TP
     * science is rejected because several OUSes could match.
     */
    private ObsUnitSet findOUS(ObsUnitSet baseOUS, SchedBlockType sbTypeToFind) throws UnknownEntityException {
        if (SchedBlockType.TPSCIENCE.equals(sbTypeToFind)) {
            throw new RuntimeException("There can be multiple TP science SBs: this method cannot support that");
        }
        ObsUnitSet ousWithSBType = null;
        for (SchedBlock sb : baseOUS.getSchedBlock()) {
            if (sb.getSbGenerationContext().getSBType().equals(sbTypeToFind))
                return baseOUS;
        }
        for (ObsUnitSet subOUS : baseOUS.getObsUnitSet()) {
            ousWithSBType = findOUS(subOUS, sbTypeToFind);
            if (ousWithSBType != null)
                break;
        }
        return ousWithSBType;
    }

    /**
     * Applies only to spectral-line PI goals whose science windows all use TDM; an empty window
     * array counts as all TDM. Every interferometric SB under the root OUS then has the TDM times
     * and durations of its science targets' spectral specs recalculated. Both the PI goal and the
     * root OUS must be set.
     */
    void setCorrelatorTimingsToTDMDefaults() {
        if (this.piDefinedScienceGoal == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoal");
        }
        if (this.rootOUS == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: obsUnitSet");
        }
        SpectralSetupParameters spectralSetup = this.piDefinedScienceGoal.getSpectralSetupParameters();
        if (!(spectralSetup.isSpectralLine())) {
            return;
        }
        boolean allTDMwindows = true;
        ScienceSpectralWindow[] allScienceSpectralWindow = spectralSetup.getScienceSpectralWindow();
        for (ScienceSpectralWindow window : allScienceSpectralWindow) {
            if (!(window.isModeFilterTDM())) {
                allTDMwindows = false;
                break;
            }
        }
        if (allTDMwindows) {
            ArrayList<SchedBlock> sdPlusInt = new ArrayList<SchedBlock>();
            SchedBlockWorker.findSBsUnderOUS(sdPlusInt, rootOUS);
            for (SchedBlock sb : sdPlusInt) {
                if ((!(sb.isTotalPowerAmpcalSB())) && (!(sb.isTotalPowerScienceSB()))) {
                    // this is an interferometry SB
                    List<Target> allTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
                    for (Target target : allTargets) {
                        SpectralSpecFactory.calculateTDMTimeAndDurations(true, target.getSpectralSpec(), sb.getSbGenerationContext());
                    }
                }
            }
        }
    }

    /**
     * Only reachable through Builder.build. The adjuster is created here with this instance's
     * logger.
     */
    private SchedBlockPostProcessor(Builder builder) {
        this.isSBGenerationUserInitiated = builder.isSBGenerationUserInitiated;
        this.piDefinedScienceGoal = builder.userDefinedScienceGoal;
        this.rootOUS = builder.rootOUS;
        this.schedblockExecutionTimeAdjuster = new SchedblockExecutionTimeAdjuster(logger);
    }

    /**
     * Does nothing for TP SBs or when the goal has no Walsh switching. One configurator, chosen
     * from the first target's correlator configuration, is reused for every target. Each target
     * gets observing parameters and representative windows. Field sources are configured only for
     * targets whose spectral spec already had the 90-degree Walsh function enabled on a science
     * target.
     */
    private void walshSwitching90DegreePostProcessing(@NonNull SchedBlock schedBlock) {
        if (schedBlock.isTotalPowerAmpcalSB() || schedBlock.isTotalPowerScienceSB())
            return;
        SBGenerationContext sbGenerationContext = schedBlock.getSbGenerationContext();
        if (!(sbGenerationContext.getGoal().getSpectralSetupParameters().isWalshSwitching())) {
            return;
        }
        Walsh90DegSpectralSpecConfigurator configurator = null;
        // Filled with the spectral specs of science targets that have the 90-degree Walsh function
        // enabled, before any target is reconfigured.
        HashSet<SpectralSpec> visited = new HashSet<SpectralSpec>();
        for (Target target : schedBlock.getAllTargets(ScienceParameters.scienceParametersFilter)) {
            SpectralSpec spectralSpec = target.getSpectralSpec();
            if (spectralSpec.getAbstractCorrelatorConfiguration().getEnable90DegreeWalshFunction()) {
                visited.add(spectralSpec);
            }
        }
        for (Target target : schedBlock.getAllTargets(Optional.empty())) {
            if (configurator == null) {
                var abstractCorr = target.getSpectralSpec().getAbstractCorrelatorConfiguration();
                configurator = Walsh90DegConfiguratorFactory.getConfigurator(abstractCorr);
            }
            configurator.configureObservingParameters(target, sbGenerationContext);
            configurator.setupRepresentativeWindows(sbGenerationContext, target.getSpectralSpec());
            if (visited.contains(target.getSpectralSpec())) {
                configurator.configureFieldSource(target, sbGenerationContext);
            }
        }
    }

    /**
     * Only TP science SBs of spectral-scan goals are handled. For each science parameters entry of
     * a rectangle-pattern target, the cycle count is round(integration time / (subscan duration ×
     * row count)); for example 600 s / (30 s × 5) = 4. All counts must be the same single value,
     * which is stored as the nTuningCycle expert parameter. Differing counts, or no rectangle
     * targets at all, throw.
     */
    private void setupTPSpectralScanSBs(@NonNull SchedBlock schedBlock) {
        if (schedBlock.isTotalPowerScienceSB() && (schedBlock.getSbGenerationContext().getGoal().isSpectralScan())) {
            List<Integer> nTuningCycle = new ArrayList<Integer>();
            final List<Target> allTargets = schedBlock.getAllTargets(ScienceParameters.scienceParametersFilter);
            for (Target target : allTargets) {
                FieldPattern fieldPattern = target.getFieldSource().getFieldPattern();
                if (fieldPattern.isRectanglePattern()) {
                    int rowCount = ((RectanglePattern) fieldPattern).getRowCount();
                    final List<ScienceParameters> sps = Stream.of(target.getScienceParametersList()).toList();
                    final List<Integer> oneCycle = sps.stream()
                            .map(sp -> (int) Math.round(sp.getIntegrationTime().getSecs() / (sp.getSubScanDuration().getSecs() * rowCount))).toList();
                    nTuningCycle.addAll(oneCycle);
                }
            }
            long numberOfUniqueNTuningCycles = nTuningCycle.stream().distinct().count();
            if (numberOfUniqueNTuningCycles != 1) {
                final String msg = "The nTuningCycle varies in the SB " + schedBlock.getName();
                Log.logger(SchedBlockPostProcessor.class).warning(msg);
                throw new WizardSBGenerationException(msg);
            }
            KeywordValue keywordValue = KeywordValue.createKeywordValue();
            keywordValue.setKeyword("nTuningCycle");
            keywordValue.setValue(Integer.toString(nTuningCycle.get(0)));
            schedBlock.addExpertParameter(keywordValue);
        }
    }

    /**
     * Adds onSourceATM with value 1 to every SB that reaches this step, whatever its type.
     */
    private void additionalOnSourceScan(@NonNull SchedBlock schedBlock) {
        KeywordValue keywordValue = KeywordValue.createKeywordValue();
        keywordValue.setKeyword("onSourceATM");
        keywordValue.setValue("1");
        schedBlock.addExpertParameter(keywordValue);
    }

    /**
     * Collects the three construction values. Unset fields stay false or null, and build does not
     * check them; a missing goal or root OUS first fails when the TDM-default step runs.
     */
    public static class Builder {
        private boolean isSBGenerationUserInitiated;
        private ScienceGoal userDefinedScienceGoal;
        private ObsUnitSet rootOUS;

        public Builder isSBGenerationUserInitiated(boolean isSBGenerationUserInitiated) {
            this.isSBGenerationUserInitiated = isSBGenerationUserInitiated;
            return this;
        }

        public Builder userDefinedScienceGoal(ScienceGoal userDefinedScienceGoal) {
            this.userDefinedScienceGoal = userDefinedScienceGoal;
            return this;
        }

        public Builder rootOUS(ObsUnitSet rootOUS) {
            this.rootOUS = rootOUS;
            return this;
        }

        public SchedBlockPostProcessor build() {
            return new SchedBlockPostProcessor(this);
        }
    }
}
