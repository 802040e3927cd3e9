/*
 * Rewrites the DGC part of a generated SchedBlock in place through one ordered run started by
 * postProcessDGCTargets. The run gives DGC reference targets the field source of the first DGC
 * science target and hands spectral specs between science, DGC and calibrator targets. It then
 * copies correlator settings onto the DGC reference specs and sets subscan durations and internal
 * cycle counts. Finally it clears representative flags for B2B setups, delegates to
 * DGCObservingParametersFactory and may add an expert parameter. Many steps read the first science
 * or DGC reference target, and the multiple-tuning schema raises UnsupportedOperationException in
 * several of them.
 */
package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.schedblock.ACACorrelatorConfiguration;
import alma.obsprep.bo.schedblock.ACAPhaseSwitchingConfiguration;
import alma.obsprep.bo.schedblock.ACASpectrometerCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AmplitudeCalParameters;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.DGCReferenceCalParameters;
import alma.obsprep.bo.schedblock.DGCScienceCalParameters;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.dgcpostprocessor.DGCObservingParametersFactory;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SBGenerationSchema;
import alma.obsprep.services.generator.refactored.spectralspec.DGCB2BFrequencySetup;
import alma.obsprep.services.generator.refactored.spectralspec.DGCB2BReferenceSpectralSpecBuilderBase;
import alma.valuetypes.KeywordValue;
import alma.valuetypes.Time;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import lombok.NonNull;

public class DGCPostProcessor {

    /**
     * The one SchedBlock that every step reads and mutates in place, so the results of earlier
     * steps are visible to later ones.
     */
    @NonNull private final SchedBlock sb;

    public DGCPostProcessor(@NonNull SchedBlock sb) {
        this.sb = sb;
    }

    public void postProcessDGCTargets() {
        /* DGC Science and DGC reference targets setup */
        assignDGCScienceTargetFieldSourceToDGCRefTargetFieldSource();
        // Gives every DGC science target the spectral spec of the first science target.
        assignScienceTargetSpectralSpecToDGCScienceTarget();
        // Replaces the spectral spec of at most one bandpass calibrator with the DGC reference
        // spec.
        assignCalibratorSpectralSpecToDGCReferenceSpectralSpec();
        // Bandpass calibrators get their specs according to the schema, BWSW or otherwise B2B.
        assignScienceSpectralSpecToBPScienceCalibrator();

        // For amplitude-specific system-defined calibration, the bandpass reassignment runs a
        // second time, and then the two amplitude calibrators are split between the science spec
        // and the DGC reference spec.
        if (sb.getSbGenerationContext().getGoal().getCalibrationSetupParameters().isAmplitudeSpecificSystemDefinedCalibration() ) {
            assignCalibratorSpectralSpecToDGCReferenceSpectralSpec();
            reassignAmpCalSpectralSpecs();
        }

        // Must come after the reference spec has been settled, because phase calibrators take the
        // DGC reference target's spec as it stands at this point.
        reassignPhaseCalCalibratorSpectralSpec();

        // Runs after the phase calibrators have the reference spec, so the subscan alignment at
        // its end reads the integration duration copied onto that reference spec.
        correctCorrelatorConfigurations();
        configureInternalCycleCount();
        resetRepresentativeWindowFlagInB2BSpectralSpecs();
        // The factory configures the DGC targets only once every spectral spec and duration has
        // been assigned.
        DGCObservingParametersFactory.getParameterConfigurator(sb).configureDGCTargets();
        setDGCExpertParameters();
    }

    /**
     * Acts only for B2B contexts. It looks up the B2B reference data from the first science
     * target's receiver band and LO1 frequency. When the switching mode is NONHARMONIC, it adds
     * the expert keyword useHarmonicB2B with value "0"; harmonic setups add nothing.
     */
    private void setDGCExpertParameters() {
        SBGenerationContext context = sb.getSbGenerationContext();
        if ( context.isB2B() ) {
            List<Target> targets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
            if ( targets.isEmpty() ) {
                throw new WizardSBGenerationException("Expected to find a science target");
            }
            SpectralSpec specSpec = targets.get(0).getSpectralSpec();
            DGCB2BFrequencySetup b2bSetup = DGCB2BReferenceSpectralSpecBuilderBase.lookUpDGCB2BRefData(specSpec.getReceiverBand(), specSpec.getLO1Frequency(), context);
            if ( b2bSetup.getFrequencySwitchingMode().equals(DGCB2BFrequencySetup.HarmonicEnum.NONHARMONIC) ) {
                KeywordValue expertParameter = KeywordValue.createKeywordValue();
                expertParameter.setKeyword("useHarmonicB2B");
                expertParameter.setValue("0");
                sb.addExpertParameter(expertParameter);
            }
        }
    }

    /**
     * Clears the representative-window flag on every single spectral window of every DGC reference
     * target's frequency setup, but only when the DGC_B2B schema is in use.
     */
    private void resetRepresentativeWindowFlagInB2BSpectralSpecs() {
        // only DGC B2B setups reset the flags here
        if (! sb.getSbGenerationContext().getSchemaToUseForSBGeneration().contains(SBGenerationSchema.DGC_B2B))
            return;

        List<Target> dgcTargets = sb.getAllTargets(DGCReferenceCalParameters.DGCReferenceCalParametersFilter);

        // A missing reference target is only logged as a warning here, unlike the steps that
        // throw.
        if (dgcTargets.isEmpty()) {
            Log.logger(DGCPostProcessor.class).warning("DGC targets expected but not found");
            return;
        }

        dgcTargets.stream()
                .flatMap(target -> Stream.of(target.getSpectralSpec()))
                .flatMap(spectralSpec -> Stream.of(spectralSpec.getFrequencySetup().getBaseBand()))
                .flatMap(baseBand -> Stream.of(baseBand.getSingleSpectralWindow()))
                .forEach(singleSpectralWindow -> singleSpectralWindow.setRepresentativeWindow(false));

    }

    /**
     * Returns silently when there are no DGC science targets. BWSW setups use a fixed count of 3.
     * Any other setup takes the count from the B2B reference data for the first science target's
     * band and LO1 frequency.
     */
    private void configureInternalCycleCount() {
        List<Target> scienceTargets = sb.getAllTargets(DGCScienceCalParameters.DGCScienceCalParametersFilter);
        if (scienceTargets.isEmpty())
            return;

        SBGenerationContext sbGenerationContext = sb.getSbGenerationContext();
        EnumSet<SBGenerationSchema> schemas = sbGenerationContext.getSchemaToUseForSBGeneration();

        if (schemas.contains(SBGenerationSchema.MULTIPLE_TUNING)) {
            throw new UnsupportedOperationException("We cannot handle the DGC multiple tuning scenario yet");
        }

        int internalCycleCount;
        if (schemas.contains(SBGenerationSchema.DGC_BWSW)) {
            internalCycleCount = 3;
        } else {
            List<Target> scienceWindow = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
            SpectralSpec spectralSpec = scienceWindow.get(0).getSpectralSpec();
            DGCB2BFrequencySetup b2bFreqSetup = DGCB2BReferenceSpectralSpecBuilderBase.lookUpDGCB2BRefData(spectralSpec.getReceiverBand(), spectralSpec.getLO1Frequency(), sbGenerationContext);
            internalCycleCount = b2bFreqSetup.getInternalCycleCount();
        }

        // Only the first DGC science parameters of each target is updated, and targets without one
        // are skipped.
        scienceTargets.forEach(target -> target.getFirstDGCScienceParameters().ifPresent(parameters -> parameters.setInternalCycleCount(internalCycleCount)));
    }

    /**
     * Requires exactly two amplitude calibrators, whose order comes from getAllTargets. The first
     * gets the first science spec, and the second gets the first DGC reference spec.
     */
    private void reassignAmpCalSpectralSpecs() {
        if (sb.getSbGenerationContext().getSchemaToUseForSBGeneration().contains(SBGenerationSchema.MULTIPLE_TUNING)) {
            throw new UnsupportedOperationException("We cannot handle the DGC multiple tuning scenario yet");
        }

        List<Target> ampCalList = sb.getAllTargets(AmplitudeCalParameters.ampCalParametersFilter);
        List<Target> scienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
        List<Target> dgcReferenceTarget = sb.getAllTargets(DGCReferenceCalParameters.DGCReferenceCalParametersFilter);
        // The empty-list check runs before the count check, so a missing science or reference
        // target is reported even when the amplitude calibrator count is also wrong.
        if (scienceTargets.isEmpty() || dgcReferenceTarget.isEmpty()) {
            throw new IllegalArgumentException("No science/DGC target not found when reassigning amp cal spectral spec");
        }

        if (ampCalList.size() != 2)
            throw new IllegalArgumentException("Expecting to find two ampcals in a DGC setup");

        ampCalList.get(0).setSpectralSpec(scienceTargets.get(0).getSpectralSpec());
        ampCalList.get(1).setSpectralSpec(dgcReferenceTarget.get(0).getSpectralSpec());
    }

    /**
     * This function makes the DGC spectral spec to have the same correlator setup as the science target,
     * except for those values relative to the Walsh switching capabilities of different receiver bands.
     * The subscan duration of the DGC reference targets is then reset and the calibrator subscan durations aligned.
     */
    private void correctCorrelatorConfigurations() {
        List<Target> dgcReferenceTargets = sb.getAllTargets(DGCReferenceCalParameters.DGCReferenceCalParametersFilter);
        List<Target> scienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);

        if (scienceTargets.isEmpty() || dgcReferenceTargets.isEmpty()) {
            throw new WizardSBGenerationException("Unable to find any science/DGC reference targets");
        }

        // The first science target's correlator configuration is the source copied into every DGC
        // reference target.
        Target target = scienceTargets.get(0);
        AbstractCorrelatorConfiguration correlatorConfig = target.getSpectralSpec().getCorrelatorConfiguration();

        dgcReferenceTargets.stream()
                .forEach(dgcReferenceTarget -> {

                    // update enable180 degree walsh function and integration durations
                    SpectralSpec spc = dgcReferenceTarget.getSpectralSpec();
                    AbstractCorrelatorConfiguration cc = spc.getCorrelatorConfiguration();
                    // Durations are passed as deepCopy results, so the reference and the science
                    // configurations do not hold the same Time instances.
                    cc.setIntegrationDuration(correlatorConfig.getIntegrationDuration().deepCopy());
                    cc.setChannelAverageDuration(correlatorConfig.getChannelAverageDuration().deepCopy());
                    cc.setEnable180DegreeWalshFunction(correlatorConfig.getEnable180DegreeWalshFunction());
                    cc.setAPCDataSets(correlatorConfig.getAPCDataSets());
                    cc.setCAM(correlatorConfig.getCAM());

                    // The 90-degree flag is never copied from the science side. The reference
                    // keeps its own value unless its receiver band cannot do 90-degree Walsh
                    // switching, in which case it is forced off.
                    if (!spc.getReceiverBand().is90DegWalshSwitchingCapable()) {
                        cc.setEnable90DegreeWalshFunction(false);
                    }

                    // ACA correlators copy the phase switching settings of the science target
                    if (target.getSpectralSpec().isACASpectralSpec()) {
                        AbstractCorrelatorConfiguration config = target.getSpectralSpec().getCorrelatorConfiguration();
                        if (config instanceof ACACorrelatorConfiguration) {
                            ACAPhaseSwitchingConfiguration referenceACA = ((ACACorrelatorConfiguration) cc).getACAPhaseSwitchingConfiguration();
                            ACAPhaseSwitchingConfiguration ACA = ((ACACorrelatorConfiguration) correlatorConfig).getACAPhaseSwitchingConfiguration();
                            referenceACA.setDoD180demodulation(ACA.getDoD180demodulation());
                            referenceACA.setDoD180modulation(ACA.getDoD180modulation());
                        } else if (config instanceof ACASpectrometerCorrelatorConfiguration) {
                            ACAPhaseSwitchingConfiguration referenceACA = ((ACASpectrometerCorrelatorConfiguration) cc).getACAPhaseSwitchingConfiguration();
                            ACAPhaseSwitchingConfiguration ACA = ((ACASpectrometerCorrelatorConfiguration) correlatorConfig).getACAPhaseSwitchingConfiguration();
                            referenceACA.setDoD180demodulation(ACA.getDoD180demodulation());
                            referenceACA.setDoD180modulation(ACA.getDoD180modulation());
                        }
                    } else if (!target.getSpectralSpec().isBLSpectralSpec()) {
                        throw new WizardSBGenerationException("Unknown correlator found");
                    } else {
                        // BL correlators also copy the dump duration.
                        BLCorrelatorConfiguration blCC = (BLCorrelatorConfiguration) cc;
                        blCC.setDumpDuration(((BLCorrelatorConfiguration) correlatorConfig).getDumpDuration().deepCopy());
                    }
                });

        // reset subscan duration
        dgcReferenceTargets.stream().forEach(target1 -> {
            // A 12-second base is aligned to each reference target, and a deep copy of that one
            // value goes to each of its DGC reference parameter entries.
            Time subScanDuration = SchedBlockWorker.getAlignedSubscanDuration(Time.createTimeSec(12), target1);
            Stream.of(target1.getDGCReferenceCalParametersList())
                    .forEach(parameters -> parameters.setSubScanDuration(subScanDuration.deepCopy()));
        });

        // Alignment comes last because it reads the integration durations copied just above.
        alignCalibratorSubscanDurations();
    }

    /**
     * The first entry of getScienceTargets supplies the spec. An empty DGC science list aborts
     * generation.
     */
    private void assignScienceTargetSpectralSpecToDGCScienceTarget() {
        SpectralSpec spectralSpec = sb.getScienceTargets().get(0).getSpectralSpec();
        List<Target> targets = sb.getAllUnorderedTargets(DGCScienceCalParameters.DGCScienceCalParametersFilter.get());
        if (targets.isEmpty())
            throw new WizardSBGenerationException("No DGC science targets have been found");

        targets.stream()
                .forEach(
                        target -> target.setSpectralSpec(spectralSpec)
                );
    }

    private void assignDGCScienceTargetFieldSourceToDGCRefTargetFieldSource() {
        // DGC may involve 2 targets per frequency setup: the science spectral spec requires a science target and
        // a DGC calibrator assigned to a DGCReferenceCal target. We generate
        // one and only FieldSource/SourceName of type DGC based on the science target.
        List<Target> dgcTargets = sb.getAllUnorderedTargets(DGCScienceCalParameters.DGCScienceCalParametersFilter.get());
        if (dgcTargets.isEmpty())
            throw new WizardSBGenerationException("No DGC science targets have been found");
        List<Target> dgcRefTargets = sb.getAllUnorderedTargets(DGCReferenceCalParameters.DGCReferenceCalParametersFilter.get());
        if (dgcRefTargets.isEmpty())
            throw new WizardSBGenerationException("No DGC reference targets have been found");

        // The first DGC science target's field source becomes the one shared source for all
        // reference targets.
        FieldSource fs = dgcTargets.get(0).getFieldSource();
        dgcRefTargets.forEach(target -> {
                    // Each reference target's previous field source is removed from the SB before
                    // the target is pointed at the shared one.
                    sb.removeFieldSource(target.getFieldSource());
                    target.setFieldSource(fs);
                }
        );
        // The renaming happens after the loop and applies to the shared source, so science and
        // reference targets all show the name "DGC".
        fs.setName("DGC");
    }

    /**
     * Assigns the DGC reference spectral spec to the phase calibrators.
     */
    private void reassignPhaseCalCalibratorSpectralSpec() {
        // This step is a no-op unless the DGC schema is present. When it is present, every phase
        // calibrator gets the first DGC reference target's spec.
        EnumSet<SBGenerationSchema> schemas = sb.getSbGenerationContext().getSchemaToUseForSBGeneration();
        if (schemas.contains(SBGenerationSchema.DGC)) {
            if (schemas.contains(SBGenerationSchema.MULTIPLE_TUNING))
                throw new UnsupportedOperationException("We cannot handle the multiple tuning scenario yet");
            List<Target> phaseCalList = sb.getAllTargets(PhaseCalParameters.phaseCalParametersFilter);
            List<Target> dgcReferenceTarget = sb.getAllUnorderedTargets(DGCReferenceCalParameters.DGCReferenceCalParametersFilter.get());
            SpectralSpec ref = dgcReferenceTarget.get(0).getSpectralSpec();
            phaseCalList.stream()
                    .forEach(target -> target.setSpectralSpec(ref));
        }
    }

    /**
     * Sets the subscan duration on the field-source references of bandpass, amplitude and phase
     * calibrators.
     */
    private void alignCalibratorSubscanDurations() {

        if (sb.getSbGenerationContext().getSchemaToUseForSBGeneration().contains(SBGenerationSchema.MULTIPLE_TUNING)) {
            throw new UnsupportedOperationException("We cannot handle the multiple tuning scenario yet");
        } else {
            // the references of the phase calibrators get the correlator integration duration
            // as their subscan duration
            sb.getAllTargets(PhaseCalParameters.phaseCalParametersFilter).stream()
                    .forEach(
                            target ->
                                    Stream.of(target.getFieldSource().getReference())
                                            .forEach(ref ->
                                                    ref.setSubScanDuration(
                                                            target.getSpectralSpec().getAbstractCorrelatorConfiguration().getIntegrationDuration().deepCopy()
                                                    ))
                    );

            // For each of the three calibrator kinds, each reference's current subscan duration is
            // replaced by its aligned form. For phase calibrators, the alignment therefore starts
            // from the integration duration set just above.
            List<Optional<java.util.function.Predicate<Target>>> calParams = List.of(
                    BandpassCalParameters.bandpassParametersFilter,
                    AmplitudeCalParameters.ampCalParametersFilter,
                    PhaseCalParameters.phaseCalParametersFilter
            );

            for (Optional<java.util.function.Predicate<Target>> calParam : calParams) {
                sb.getAllTargets(calParam)
                        .stream()
                        .forEach(target ->
                                Stream.of(target.getFieldSource().getReference())
                                        .forEach(ref -> ref.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(ref.getSubScanDuration(), target)))
                        );
            }
        }
    }

    /**
     * Picks at most one bandpass calibrator, gives it the first DGC reference spec, renames its
     * first observing parameters and stops.
     */
    private void assignCalibratorSpectralSpecToDGCReferenceSpectralSpec() {
        if (sb.getSbGenerationContext().getSchemaToUseForSBGeneration().contains(SBGenerationSchema.MULTIPLE_TUNING)) {
            throw new UnsupportedOperationException("We cannot handle the DGC multiple tuning scenario yet");
        } else {
            List<Target> calList = sb.getAllTargets(BandpassCalParameters.bandpassParametersFilter);
            List<Target> scienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
            List<Target> dgcReferenceTarget = sb.getAllUnorderedTargets(DGCReferenceCalParameters.DGCReferenceCalParametersFilter.get());

            // Counts the bandpass calibrators whose spec equals the spec of any science target.
            long homogeneousTunings = calList.stream()
                    .filter(target ->
                            scienceTargets.stream()
                                    .anyMatch(ss -> target.getSpectralSpec().equals(ss.getSpectralSpec()))
                    ).count();

            int i = 0;
            for (Target target : calList) {
                SpectralSpec calSS = target.getSpectralSpec();

                // coreCalSS holds whenever more than one calibrator matches a science spec. For
                // example, with calibrators [X(science), Y(science)] the count is 2, so X is
                // taken. With [X(science), Y(other)] the count is 1, so X is skipped and Y is
                // taken.
                boolean coreCalSS = homogeneousTunings > 1 && i == 0;

                // A calibrator already sharing a science spec is skipped unless coreCalSS holds.
                // If every calibrator is skipped, nothing is changed.
                if (scienceTargets.stream().map(Target::getSpectralSpec).anyMatch(ss -> calSS.equals(ss)) && !coreCalSS)
                    continue;

                SpectralSpec ref = dgcReferenceTarget.get(0).getSpectralSpec();
                target.setSpectralSpec(ref);
                ObservingParameters observingParameters = target.getObservingParameters()[0];
                // The name becomes the class simple name of the first observing parameters,
                // followed by the reference spec name in parentheses.
                observingParameters.setName(observingParameters.getClass().getSimpleName() + "(" + ref.getName() + ")");
                break;
            }
        }
    }

    /**
     * Multiple tuning throws. The DGC_BWSW schema uses subtype-based assignment, and any other
     * schema uses name-based B2B assignment.
     */
    private void assignScienceSpectralSpecToBPScienceCalibrator() {
        EnumSet<SBGenerationSchema> schemas = sb.getSbGenerationContext().getSchemaToUseForSBGeneration();

        if (schemas.contains(SBGenerationSchema.MULTIPLE_TUNING)) {
            throw new UnsupportedOperationException("We cannot handle the DGC multiple tuning scenario yet");
        } else if (schemas.contains(SBGenerationSchema.DGC_BWSW)) {
            assignBWSWSpectralSpecsToDGCBandpassCalibrators();
        } else {
            assignB2BSpectralSpecsToDGCBandpassCalibrators();
        }
    }

    /**
     * Only bandpass calibrators whose spec name contains "TDM" are switched to the first science
     * spec and renamed; the others are left alone.
     */
    private void assignB2BSpectralSpecsToDGCBandpassCalibrators() {
        List<Target> scienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
        List<Target> calList = sb.getAllTargets(BandpassCalParameters.bandpassParametersFilter);
        for (Target target : calList) {
            String gmlSSName = target.getSpectralSpec().getName();
            if (gmlSSName.contains("TDM")) {
                SpectralSpec calSS = scienceTargets.get(0).getSpectralSpec();
                target.setSpectralSpec(calSS);
                BandpassCalParameters bandpass = target.getBandpassCalParametersList()[0];
                bandpass.setName(bandpass.getClass().getSimpleName() + "(" + calSS.getName() + ")");
            }
        }
    }

    /**
     * Each bandpass calibrator is handled by its subtype, and a calibrator without a subtype
     * aborts generation.
     */
    private void assignBWSWSpectralSpecsToDGCBandpassCalibrators() {

        List<Target> scienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);

        for (Target target : sb.getAllTargets(BandpassCalParameters.bandpassParametersFilter)) {
            BandpassCalParameters cal = target.getBandpassCalParametersList()[0];
            BandpassCalParameters.BandpassSubType subtype = cal.getBandPassSubtype()
                    .orElseThrow(WizardSBGenerationException::new);

            switch (subtype) {
                case DGCReferenceBandPass:
                    // Takes the spec of the first target, fetched with an empty filter, whose spec
                    // name contains "BWSW". If none matches, this calibrator keeps its spec and
                    // name.
                    sb.getAllTargets(Optional.empty()).stream()
                            .filter(target1 -> {
                                String gmlSSName = target1.getSpectralSpec().getName();
                                return gmlSSName.contains("BWSW");
                            })
                            .map(target1 -> target1.getSpectralSpec())
                            .findFirst()
                            .ifPresent(
                                    spec -> {
                                        // Set spectral spec to Bandpass target. (SpectralSpec is shared, not cloned)
                                        target.setSpectralSpec(spec);
                                        // Recompute obs param name
                                        BandpassCalParameters bandpass = target.getBandpassCalParametersList()[0];
                                        bandpass.setName(bandpass.getClass().getSimpleName() + "(" + spec.getName() + ")");
                                    }
                            );

                    break;
                // The science-side bandpass calibrator gets the first science target's spec and a
                // matching name.
                case DGCScienceBandPass:
                    SpectralSpec calSS = scienceTargets.get(0).getSpectralSpec();
                    target.setSpectralSpec(calSS);
                    BandpassCalParameters bandpass = target.getBandpassCalParametersList()[0];
                    bandpass.setName(bandpass.getClass().getSimpleName() + "(" + calSS.getName() + ")");
                    break;
                // Any other subtype aborts generation with the subtype in the message.
                default:
                    throw new WizardSBGenerationException("Unable to handle bandpass subtype " + subtype);
            }

        }
    }

}
