/*
 * Supplies check-source calibration targets by reusing the standard calibrator construction with
 * the CHECKSOURCE intent in the science observing group, while switching off the extra per-tuning
 * and per-velocity targets. Integration times are fixed at 20 s for total power, and for 12-m they
 * come only from the configuration: 18 s on a long-baseline configuration, otherwise an exception.
 * After a SchedBlock is built, postProcessCheckSourceObservingParameters sets check-source cycle
 * times. VLBI SBs get fixed values, and other SBs get a cycle time derived per observing group
 * from that group's phase-calibrator cycle and its science integration time.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.ConfigurationHelper;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.Stream;

import lombok.NonNull;

public class CheckSourceIntermediateTarget extends StandardCalIntermediateTarget {

    public CheckSourceIntermediateTarget(TargetWithIntent type, SpectralSetupParameters ssp, RequestedArray array, ObservingGroupManager manager, Integer index, EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbSchemas, SBGenerationContext sbc) {
        super(type, ssp, array, ObsType.CHECKSOURCE, manager, index, ObservingGroupManager.ObservingGroupType.SCIENCE, sbSchemas, sbc);
    }

    /**
     * Left empty, so spectral scans add no further check-source targets beyond those made by the
     * superclass constructor.
     */
    @Override
    protected void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent type, SpectralSetupParameters spectralSpecParameters, RequestedArray array, Integer index) {
    }

    /**
     * Left empty, so the multiple-tuning schema assigns no per-velocity check-source targets.
     */
    @Override
    public void assignMultipleVelocitySourceTargetsToObservingGroups(final TargetWithIntent type, final SpectralSetupParameters spectralSpecParameters, final RequestedArray array, ObservingGroupManager manager, Integer index) {
    }

    @Override
    public Time getTPFDMIntegrationTimes(SpectralSetupParameters spectralSpecParameters) {
        return Time.createTime(20, Time.UNIT_S);
    }

    @Override
    public Time getTPTDMIntegrationTimes(SpectralSetupParameters spectralSpecParameters) {
        return Time.createTime(20, Time.UNIT_S);
    }

    /**
     * The spectral setup is ignored; only the context's configuration decides, so every receiver
     * band gets the same 18 s or the same exception.
     */
    @Override
    public Time get12mTDMIntegrationTimes(SpectralSetupParameters spectralSpecParameters) throws IntegrationTimeUndeterminedException {
        Time integrationTime = determineLongBaselineConfigurationIntegrationTime();
        if (integrationTime == null) {
            throw new IntegrationTimeUndeterminedException("Unable to determine integration time for non-longbaseline configurations");
        }
        return integrationTime;
    }

    @Override
    public Time get12mFDMIntegrationTimes(SpectralSetupParameters spectralSpecParameters) throws IntegrationTimeUndeterminedException {
        Time integrationTime = determineLongBaselineConfigurationIntegrationTime();
        if (integrationTime == null) {
            throw new IntegrationTimeUndeterminedException("Unable to determine integration time for non-longbaseline configurations");
        }
        return integrationTime;
    }

    /**
     * Returns null rather than throwing so that both 12-m getters can turn a non-long-baseline
     * configuration into an IntegrationTimeUndeterminedException.
     */
    private Time determineLongBaselineConfigurationIntegrationTime() {
        if (sbContext.getConfiguration().isLongBaselineConfiguration()) {
            return Time.createTimeSec(18);
        }
        return null;
    }


    /**
     * Works on each observing group independently, and every check-source target in a group
     * receives the same cycle time.
     */
    private static void setCheckSourceCycleTimes(@NonNull final SchedBlock sb, double multiplicationFactor) {
        for (ObservingGroup observingGroup : sb.getObservingGroup()) {
            final Time cycleTime;
            Time subScanDuration = null;
            Time scienceIntegrationTime = Time.createTime();
            Time calculatedCycleTime = null;
            List<Target> csTargets = new ArrayList<>();
            for (OrderedTarget ordered : observingGroup.getOrderedTarget()) {
                Target t = ordered.getTarget();
                for (ScienceParameters sc : t.getScienceParametersList()) {
                    // Sums the integration time of every science parameter of every target in the
                    // group into one running total.
                    scienceIntegrationTime.aggregate(sc.getIntegrationTime().getTime());
                }
                if (t.hasPhaseCalParameters()) {
                    // If several targets carry phase-cal parameters, the last one in
                    // ordered-target order wins, and only its first phase-cal entry is read.
                    calculatedCycleTime = t.getPhaseCalParametersList()[0].getCycleTime();
                    subScanDuration = t.getPhaseCalParametersList()[0].getSubScanDuration();
                }
                if (t.hasCheckSourceCalParameters()) {
                    csTargets.add(t);
                }
            }

            // A group is left untouched unless it has science time, a phase calibrator and at
            // least one check-source target.
            if (scienceIntegrationTime.isZero() ||
                    calculatedCycleTime == null ||
                    csTargets.isEmpty()) {
                continue;
            }

            Time maxTcheck = scienceIntegrationTime.multiply(1.0 / 3.0);
            // Example: a 300 s phase-cal cycle with a 30 s sub-scan and factor 3 gives (300 + 7 +
            // 30) × 3 = 1011 s. Against 1800 s of science time, maxTcheck is 600 s, so 1011 s is
            // chosen.
            calculatedCycleTime = calculatedCycleTime.plus(Time.createTimeSec(7.0)).plus(subScanDuration).multiply(multiplicationFactor);

            // The cycle time is never shorter than one third of the group's total science
            // integration time.
            if (calculatedCycleTime.isGreaterThan(maxTcheck)) {
                cycleTime = calculatedCycleTime;
            } else {
                cycleTime = maxTcheck;
            }

            for (Target t : csTargets) {
                // Targets reach this point only after passing hasCheckSourceCalParameters, so the
                // exception is expected only if that check and the first-entry lookup disagree.
                CheckSourceCalParameters csParams = t.getFirstCheckSourceCalParameters().orElseThrow(WizardSBGenerationException::new);
                csParams.setCycleTime(cycleTime);
            }
        }

    }

    /**
     * True only for TM1 SBs whose most extended 12-m configuration is long-baseline for bands 1–7,
     * or is configuration 8, 9 or 10 for the high bands. Configuration lookup failures are
     * rethrown as WizardSBGenerationException.
     */
    private static boolean isLongBaselineInBandChecksourceCustomisationRequired(@NonNull SBGenerationContext sbContext) {
        if (!sbContext.isTM1SB()) {
            return false;
        }
        SpectralSetupParameters spectralSpecParameters = sbContext.getGoal().getSpectralSetupParameters();
        Configuration mostExtended = null;
        try {
            mostExtended = Configuration.getConfigurationsToBeScheduled(sbContext.getGoal()).getMostExtendedTM1Configuration();
        } catch (Configuration.UnableToDetermineConfigurationException | InvalidObsProgramParametersException e) {
            throw new WizardSBGenerationException("Unable to determine most extended 12-m configuration for setup: " + e.getMessage());
        }
        if (ReceiverBand.isReceiverBandInSet(spectralSpecParameters.getReceiverBand(), 1, 2, 3, 4, 5, 6, 7) && mostExtended.isLongBaselineConfiguration()) {
            return true;
        }
        if (PhaseCalIntermediateTarget.HIGHBANDS.contains(spectralSpecParameters.getReceiverBand()) && ConfigurationHelper.isConfigurationInSet(mostExtended, 8, 9, 10)) {
            return true;
        }
        return false;
    }

    @Override
    public void useAsTemplate(@NonNull IntermediateTarget intermediateTarget) {
        // Phase-cal targets are dropped from both the target list and the ordered targets, so the
        // check-source copy shares only the template's non-phase-cal targets and its priority.
        setTargets(intermediateTarget.getTargets().stream().filter(t -> !t.hasPhaseCalParameters()).toList());
        targetPriority = intermediateTarget.getTargetPriority();
        orderedTargets = intermediateTarget.getOrderedTargets().stream().filter(ot -> !ot.getTarget().hasPhaseCalParameters()).toList();
    }


    /**
     * Reads phase-cal cycle times and sub-scan durations already stored on the SB's targets, so
     * those must be set before this runs. Total-power amplitude-calibration and science SBs are
     * skipped entirely.
     */
    public static void postProcessCheckSourceObservingParameters(@NonNull final SchedBlock sb) throws SchedBlock.UnableToFindParentScienceGoalException {

        if (sb.isTotalPowerAmpcalSB() || sb.isTotalPowerScienceSB()) {
            return;
        }

        SBGenerationContext sbContext = sb.getSbGenerationContext();
        if (sbContext.isVLBI()) {
            configureVLBICheckSource(sb);
        } else {
            // A factor of 4 instead of 3 lengthens the cycle by a third, for example 1011 s
            // becomes 1348 s in the earlier example.
            double timeWeightFactor = 3.0;
            if (isLongBaselineInBandChecksourceCustomisationRequired(sbContext)) {
                timeWeightFactor = 4.0;
            }
            setCheckSourceCycleTimes(sb, timeWeightFactor);
        }
    }

    /**
     * Overwrites every check-source parameter on every matching target with fixed values: a 10-day
     * cycle and a 4.032 s sub-scan holding two 2.016 s integrations.
     */
    public static void configureVLBICheckSource(@NonNull SchedBlock sb) {
        sb.getAllTargets(CheckSourceCalParameters.CheckSourceParametersFilter).stream().forEach(t ->
                Stream.of(t.getCheckSourceCalParametersList()).forEach(p -> {
                    p.setCycleTime(Time.createTime(10, Time.UNIT_D));
                    p.setSubScanDuration(Time.createTimeSec(4.032));
                    p.setDefaultIntegrationTime(Time.createTimeSec(2.016));
                    p.setName("CheckSourceParameters(VLBI)");
                }));
    }
}
