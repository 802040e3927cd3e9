/*
 * Fills in integration times and subscan durations for the check-source, DGC reference and DGC
 * science calibrator targets of a schedule block. Each override returns without change when the
 * targets it needs are absent, and refuses a multiple-tuning schema. It then takes a duration from
 * band-to-band reference data looked up by receiver band and first LO frequency; in the two DGC
 * cases, 7-m blocks use a fixed 30 s instead. The duration goes to the first matching parameter
 * set of each target, with the subscan aligned through SchedBlockWorker, and a null duration
 * leaves everything untouched. Check sources get this duration only on long-baseline setups;
 * otherwise their cycle time is tied to the phase calibrator repeat interval.
 */
package alma.obsprep.services.generator.refactored.dgcpostprocessor;

import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.DGCReferenceCalParameters;
import alma.obsprep.bo.schedblock.DGCScienceCalParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.generator.refactored.intermediatetarget.CheckSourceIntermediateTarget;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.services.generator.refactored.spectralspec.DGCB2BReferenceSpectralSpecBuilderBase;
import alma.valuetypes.Time;

import java.util.List;

public class B2BTMDGCParameterConfigurator extends B2BParameterConfigurator {

    /**
     * The schedule block is kept by the superclass and used here through the inherited sb field.
     */
    public B2BTMDGCParameterConfigurator(SchedBlock schedBlockToConfigure) {
        super(schedBlockToConfigure);
    }

    @Override
    public void configureCheckSourceCalibrators() {
        // Science targets are needed only to read the first one's spectral spec; without them
        // nothing is configured.
        List<Target> scienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
        if (scienceTargets.isEmpty()) {
            return;
        }

        List<Target> checkSourceSTargets = sb.getAllTargets(CheckSourceCalParameters.CheckSourceParametersFilter);
        if (checkSourceSTargets.isEmpty()) {
            return;
        }

        SBGenerationContext context = sb.getSbGenerationContext();
        // The lookup uses a single spectral spec, so a multiple-tuning schema is refused with an
        // exception.
        if (context.getSchemaToUseForSBGeneration().contains(SBGeneratorTemplate.SBGenerationSchema.MULTIPLE_TUNING)) {
            throw new UnsupportedOperationException("We cannot handle the DGC multiple tuning scenario yet");
        }
        Target scienceTarget = scienceTargets.get(0);
        SpectralSpec ss = scienceTarget.getSpectralSpec();
        // The first science target's band and LO1 frequency select the reference entry.
        var refData = DGCB2BReferenceSpectralSpecBuilderBase.lookUpDGCB2BRefData(ss.getReceiverBand(), ss.getLO1Frequency(), context);
        Time duration = refData.getCheckSourceIntTime();
        // A null check-source time from the reference data leaves all check-source targets
        // unchanged.
        if (duration != null) {
            checkSourceSTargets.forEach(e ->
                    e.getFirstCheckSourceCalParameters().ifPresent(p -> {
                        // The long-baseline test is evaluated again for each target that has
                        // check-source parameters.
                        if (isB2BLongBaseLine()) {
                            p.setDefaultIntegrationTime(duration);
                            // The subscan duration is aligned to the target through
                            // SchedBlockWorker, not copied from the integration time.
                            p.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(duration, e));
                            try {
                                // Post-processes the whole schedule block, once per configured
                                // check-source target; a missing parent science goal becomes a
                                // generation failure.
                                CheckSourceIntermediateTarget.postProcessCheckSourceObservingParameters(sb);
                            } catch (SchedBlock.UnableToFindParentScienceGoalException ex) {
                                throw new WizardSBGenerationException("Unable to find parent science goal: " + ex.getMessage());
                            }
                        } else {
                            // Outside long baselines the looked-up duration is not applied; the
                            // inherited helper sets the cycle time instead.
                            setCheckSourceCycleTime4xPhaseCalRepeatInterval(p);
                        }
                    })
            );
        }
    }

    private boolean isB2BLongBaseLine() {
        // Blocks for the 12-m compact array are never long baseline, and no configuration lookup
        // is made for them.
        if (sb.is12mCompactArraySB()) return false;
        Configuration mostExtendedConf = null;
        try {
            mostExtendedConf = Configuration.getConfigurationsToBeScheduled(sb.getSbGenerationContext().getGoal())
                    .getMostExtendedTM1Configuration();
            List<Configuration> configurations = Configuration.getLongBaseLineConfigurations().stream()
                    .filter(c -> c.getNumber() != 7).toList();
            return configurations.contains(mostExtendedConf);
        } catch (Configuration.UnableToDetermineConfigurationException |
                 InvalidObsProgramParametersException e) {
            // Either lookup failure is rethrown as a generation exception carrying the original
            // message.
            throw new WizardSBGenerationException("Unable to determine most extended 12-m configuration for setup: " + e.getMessage());
        }
    }

    @Override
    public void configureDGCRefCalibrators() {
        List<Target> scienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
        if (scienceTargets.isEmpty()) {
            return;
        }

        List<Target> dgcReferenceParametersTargets = sb.getAllTargets(DGCReferenceCalParameters.DGCReferenceCalParametersFilter);
        if (dgcReferenceParametersTargets.isEmpty()) {
            return;
        }

        SBGenerationContext context = sb.getSbGenerationContext();
        if (context.getSchemaToUseForSBGeneration().contains(SBGeneratorTemplate.SBGenerationSchema.MULTIPLE_TUNING)) {
            throw new UnsupportedOperationException("We cannot handle the DGC multiple tuning scenario yet");
        }
        Time duration;
        // 7-m blocks skip the reference lookup, so their duration is never null and no spectral
        // spec is read.
        if (context.getSBType().equals(SBGeneratorTemplate.SchedBlockType.ACA7M)) {
            // 7m DGC calibrations use a fixed 30 sec integration
            duration = Time.createTimeSec(30.0);
        } else {
            Target scienceTarget = scienceTargets.get(0);
            SpectralSpec ss = scienceTarget.getSpectralSpec();
            var refData = DGCB2BReferenceSpectralSpecBuilderBase.lookUpDGCB2BRefData(ss.getReceiverBand(), ss.getLO1Frequency(), context);
            // This is null when the reference data has no DGC reference-calibration time, which
            // leaves the targets unchanged.
            duration = refData.getDgcRefCalIntegrationTime();
        }
        if (duration != null) {
            dgcReferenceParametersTargets.forEach(e ->
                    e.getFirstDGCReferenceParameters().ifPresent(p -> {
                        p.setDefaultIntegrationTime(duration);
                        p.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(duration, e));
                    })
            );
        }
    }

    @Override
    public void configureDGCScienceCalibrators() {
        // Unlike the other two overrides, this one needs no science target.
        List<Target> scienceCalParametersTargets = sb.getAllTargets(DGCScienceCalParameters.DGCScienceCalParametersFilter);
        if (scienceCalParametersTargets.isEmpty()) {
            return;
        }

        SBGenerationContext context = sb.getSbGenerationContext();
        if (context.getSchemaToUseForSBGeneration().contains(SBGeneratorTemplate.SBGenerationSchema.MULTIPLE_TUNING)) {
            throw new UnsupportedOperationException("We cannot handle the DGC multiple tuning scenario yet");
        }
        Time duration;
        if (context.getSBType().equals(SBGeneratorTemplate.SchedBlockType.ACA7M)) {
            // 7m DGC calibrations use a fixed 30 sec integration
            duration = Time.createTimeSec(30.0);
        } else {
            // The spectral spec comes from the first DGC science calibrator target, not from a
            // science target.
            Target scienceTarget = scienceCalParametersTargets.get(0);
            SpectralSpec ss = scienceTarget.getSpectralSpec();
            var refData = DGCB2BReferenceSpectralSpecBuilderBase.lookUpDGCB2BRefData(ss.getReceiverBand(), ss.getLO1Frequency(), context);
            duration = refData.getDgcScienceCalIntegrationTime();
        }
        if (duration != null) {
            scienceCalParametersTargets.forEach(e ->
                    e.getFirstDGCScienceParameters().ifPresent(p -> {
                        p.setDefaultIntegrationTime(duration);
                        p.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(duration, e));
                    })
            );
        }

    }
}
