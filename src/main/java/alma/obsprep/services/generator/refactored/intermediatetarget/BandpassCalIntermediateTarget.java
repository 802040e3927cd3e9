package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.services.generator.refactored.spectralspec.SpectralSpecFactory;
import alma.obsprep.services.generator.refactored.targetcreator.TargetCreator;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;

import lombok.NonNull;

/**
 * This class handles the creation and manipulation of bandpass calibration targets in the observation preparation process.
 * It extends the functionality of {@link AbstractIntermediateTarget} and provides specialized methods for 
 * spectral setup parameters, observing groups, and integration time determination.
 */
public class BandpassCalIntermediateTarget extends AbstractIntermediateTarget {

    /**
     * Intent used for the reference bandpass spectral spec in the DGC branch; the science target
     * uses ObsType.SCIENCE instead.
     */
    private static final ObsType intent = ObsType.BANDPASS;

    /**
     * Constructs a BandpassCalIntermediateTarget.
     * 
     * @param obsType The target with its intent.
     * @param ssp The spectral setup parameters.
     * @param array The observing array.
     * @param manager The observing group manager.
     * @param index The index for the observing group.
     * @param sbSchemas The schemas used for SB generation.
     * @param sbContext The context of the SB generation.
     */
    public BandpassCalIntermediateTarget(TargetWithIntent obsType, SpectralSetupParameters ssp, RequestedArray array,
                                         ObservingGroupManager manager, Integer index, EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbSchemas,
                                         SBGenerationContext sbContext) {
        this.sbContext = sbContext;
        setObservingGroupManager(manager);

        // Schemas are tested in this order, so when several are present STANDARD wins over
        // MULTIPLE_TUNING, which wins over SPECTRAL_SCAN.
        if (sbSchemas.contains(SBGeneratorTemplate.SBGenerationSchema.STANDARD)) {
            // STANDARD always places both targets in the first calibrator group, whatever the
            // index argument.
            Integer calibratorGroupIndex = manager.getObservingGroupIndex(ObservingGroupManager.ObservingGroupType.CALIBRATOR, 1);
            Target bpParameters = TargetCreator.createTarget(obsType, ssp, calibratorGroupIndex, sbContext);
            Target scientificParameters = TargetCreator.createTarget(obsType, ssp, calibratorGroupIndex, sbContext);
            completeTargetConstruction(bpParameters, scientificParameters, ssp, sbContext, obsType);
        } else if (sbSchemas.contains(SBGeneratorTemplate.SBGenerationSchema.MULTIPLE_TUNING)) {
            // Unlike STANDARD, this path uses the science group selected by index.
            assignMultipleVelocitySourceTargetsToObservingGroups(obsType, ssp, array, manager, index);
        } else if (sbSchemas.contains(SBGeneratorTemplate.SBGenerationSchema.SPECTRAL_SCAN)) {
            createBandpassCalibratorsForSpectralScans(obsType, ssp, manager, sbContext);
        } else {
            throw new UnsupportedOperationException("Unknown SB schema specified " + sbSchemas);
        }

        // Set after the targets are built, and the same for every schema.
        this.setTargetPriority(3);
    }

    /**
     * Creates bandpass calibrators for spectral scans.
     * 
     * @param obsType The target with its intent.
     * @param ssp The spectral setup parameters.
     * @param manager The observing group manager.
     * @param sbc The SB generation context.
     */
    private void createBandpassCalibratorsForSpectralScans(final TargetWithIntent obsType, final SpectralSetupParameters ssp,
                                                           final ObservingGroupManager manager, final SBGenerationContext sbc) {
        Integer calibratorGroupIndex = manager.getObservingGroupIndex(ObservingGroupManager.ObservingGroupType.CALIBRATOR, 1);
        Target bpSpecParameters = null;
        try {
            // One science and one bandpass target are built per tuning, all placed in calibrator
            // group 1.
            for (ArrayList tuning : ssp.getSpectralScan().getTunings().getTunings()) {
                SpectralSetupParameters params = SpectralScan.createSPWBasedSSPFromSpectralScanTuning(ssp, tuning);
                Target scientificParameters = TargetCreator.createTarget(obsType, params, calibratorGroupIndex, sbc);
                bpSpecParameters = TargetCreator.createTarget(obsType, params, calibratorGroupIndex, sbc);
                completeTargetConstruction(bpSpecParameters, scientificParameters, params, sbc, obsType);
            }
        } catch (SpectralScan.SpectralScanTunings.SpectralScanTuningException | UnableToFindSolutionException e) {
            Log.logger(this).log(Level.WARNING, "Failed to create a bandpass intermediate target ", e);
        }
    }

    /**
     * Determines the integration time for Time Division Mode (TDM) on the 7m array.
     * 
     * @param ssp The spectral setup parameters.
     * @return The integration time for 7m TDM.
     * @throws IntegrationTimeResolverInterface.IntegrationTimeUndeterminedException if the integration time cannot be determined.
     */
    @Override
    public Time get7mTDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
        // Stays null for bands with no rule, which ends in the exception below rather than a
        // default.
        Time integrationTime = null;
        if (ssp != null && ssp.getReceiverBand() != null) {
            ReceiverBand band = ssp.getReceiverBand();
            // Bands 1-4, 6 and 7-10 all get 10 minutes. Band 5 is the only band whose time depends
            // on the representative frequency.
            if (ReceiverBand.isReceiverBandInSet(band, 1, 2, 3, 4, 6)) {
                integrationTime = Time.createTime(10, Time.UNIT_MIN);
            } else if (ReceiverBand.isReceiverBandInSet(band, 7, 8, 9, 10)) {
                integrationTime = Time.createTime(10, Time.UNIT_MIN);
            } else if (band.getNumber() == 5) {
                AtmosphericWindow window = null;
                try {
                    // For band 5 only the 175 GHz window is tested. A window other than GHZ175
                    // leaves the time null and ends in the exception below, while an unfound
                    // window falls back to 10 minutes.
                    window = AtmosphericWindow.determineAtmosphericWindow(ssp.getRepresentativeFrequency(), EnumSet.of(AtmosphericWindow.GHZ175));
                    if (window.equals(AtmosphericWindow.GHZ175)) {
                        integrationTime = Time.createTime(20, Time.UNIT_MIN);
                    }
                } catch (AtmosphericWindowNotFoundException e) {
                    integrationTime = Time.createTime(10, Time.UNIT_MIN);
                }
            }
            if (integrationTime == null) {
                throw new IntegrationTimeUndeterminedException("Unable to determine integration time for 7m TDM and receiver band " + band);
            }
        } else {
            throw new IntegrationTimeUndeterminedException("Unable to determine receiver band");
        }
        return integrationTime;
    }

    /**
     * Determines the integration time for Time Division Mode (TDM) on the 12m array.
     * 
     * @param ssp The spectral setup parameters.
     * @return The integration time for 12m TDM.
     * @throws IntegrationTimeResolverInterface.IntegrationTimeUndeterminedException if the integration time cannot be determined.
     */
    @Override
    public Time get12mTDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
        if (ssp != null && ssp.getReceiverBand() != null) {
            // Every band gets 5 minutes; only a missing setup or receiver band is rejected.
            return Time.createTime(5, Time.UNIT_MIN);
        } else {
            throw new IntegrationTimeUndeterminedException("Unable to determine receiver band");
        }
    }

    /**
     * Determines the integration time for Frequency Division Mode (FDM) on the 7m array.
     * 
     * @param ssp The spectral setup parameters.
     * @return The integration time for 7m FDM.
     * @throws IntegrationTimeResolverInterface.IntegrationTimeUndeterminedException if the integration time cannot be determined.
     */
    @Override
    public Time get7mFDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
        Time integrationTime = null;
        if (ssp != null && ssp.getReceiverBand() != null) {
            ReceiverBand band = ssp.getReceiverBand();
            if (ReceiverBand.isReceiverBandInSet(band, 1, 2, 3, 4, 6)) {
                integrationTime = Time.createTime(10, Time.UNIT_MIN);
            } else if (ReceiverBand.isReceiverBandInSet(band, 9, 8)) {
                integrationTime = Time.createTime(30, Time.UNIT_MIN);
            } else if (band.getNumber() == 5) {
                AtmosphericWindow atmosphericWindow = null;
                try {
                    atmosphericWindow = AtmosphericWindow.determineAtmosphericWindow(ssp.getRepresentativeFrequency(), EnumSet.of(AtmosphericWindow.GHZ175));
                    if (atmosphericWindow.equals(AtmosphericWindow.GHZ175)) {
                        integrationTime = Time.createTime(30, Time.UNIT_MIN);
                    }
                } catch (AtmosphericWindowNotFoundException e) {
                    integrationTime = Time.createTime(10, Time.UNIT_MIN);
                }
            } else if (band.getNumber() == 7) {
                AtmosphericWindow atmosphericWindow = null;
                try {
                    // Either listed window gives 30 minutes, and no window found gives 20 minutes.
                    // The default branch throws WizardSBGenerationException, which is not an
                    // IntegrationTimeUndeterminedException and is not caught here.
                    atmosphericWindow = AtmosphericWindow.determineAtmosphericWindow(ssp.getRepresentativeFrequency(), EnumSet.of(AtmosphericWindow.GHZ321, AtmosphericWindow.GHZ365));
                    assert atmosphericWindow != null;
                    switch (atmosphericWindow) {
                        case GHZ321:
                        case GHZ365:
                            integrationTime = Time.createTime(30, Time.UNIT_MIN);
                            break;
                        default:
                            throw new WizardSBGenerationException("Unknown atmospheric window detected " + atmosphericWindow);
                    }
                } catch (AtmosphericWindowNotFoundException e) {
                    integrationTime = Time.createTime(20, Time.UNIT_MIN);
                }
            } else if (band.getNumber() == 10) {
                integrationTime = Time.createTime(30, Time.UNIT_MIN);
            }
            // Reached for band 5 with a window other than GHZ175, or for a band outside 1-10.
            if (integrationTime == null) {
                throw new IntegrationTimeUndeterminedException("Unable to determine integration time for 7m FDM and receiver band " + band);
            }
        } else {
            throw new IntegrationTimeUndeterminedException("Unable to determine receiver band");
        }
        return integrationTime;
    }

    /**
     * Determines the integration time for Frequency Division Mode (FDM) on the 12m array.
     * 
     * @param ssp The spectral setup parameters.
     * @return The integration time for 12m FDM.
     * @throws IntegrationTimeResolverInterface.IntegrationTimeUndeterminedException if the integration time cannot be determined.
     */
    @Override
    public Time get12mFDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
        Time integrationTime = null;
        if (ssp != null && ssp.getReceiverBand() != null) {
            ReceiverBand band = ssp.getReceiverBand();
            // Matching cases get half the 7m FDM times: 5 vs 10 minutes for bands 1-4 and 6, 15 vs
            // 30 otherwise, and 10 vs 20 for an unfound band 7 window. An unfound band 5 window
            // gives 10 minutes in both.
            if (ReceiverBand.isReceiverBandInSet(band, 1, 2, 3, 4, 6)) {
                integrationTime = Time.createTime(5, Time.UNIT_MIN);
            } else if (ReceiverBand.isReceiverBandInSet(band, 8, 9)) {
                integrationTime = Time.createTime(15, Time.UNIT_MIN);
            } else if (band.getNumber() == 5) {
                AtmosphericWindow atmosphericWindow = null;
                try {
                    atmosphericWindow = AtmosphericWindow.determineAtmosphericWindow(ssp.getRepresentativeFrequency(), EnumSet.of(AtmosphericWindow.GHZ175));
                    if (atmosphericWindow.equals(AtmosphericWindow.GHZ175)) {
                        integrationTime = Time.createTime(15, Time.UNIT_MIN);
                    }
                } catch (AtmosphericWindowNotFoundException e) {
                    integrationTime = Time.createTime(10, Time.UNIT_MIN);
                }
            } else if (band.getNumber() == 7) {
                AtmosphericWindow atmosphericWindow = null;
                try {
                    atmosphericWindow = AtmosphericWindow.determineAtmosphericWindow(ssp.getRepresentativeFrequency(), EnumSet.of(AtmosphericWindow.GHZ321, AtmosphericWindow.GHZ365));
                    switch (atmosphericWindow) {
                        case GHZ321:
                        case GHZ365:
                            integrationTime = Time.createTime(15, Time.UNIT_MIN);
                            break;
                        default:
                            // This default throws a plain RuntimeException, which callers catching
                            // IntegrationTimeUndeterminedException do not handle.
                            throw new RuntimeException("Unknown atmospheric window detected " + atmosphericWindow);
                    }
                } catch (AtmosphericWindowNotFoundException e) {
                    integrationTime = Time.createTime(10, Time.UNIT_MIN);
                }
            } else if (band.getNumber() == 10) {
                integrationTime = Time.createTime(15, Time.UNIT_MIN);
            }
            if (integrationTime == null) {
                throw new IntegrationTimeUndeterminedException("Unable to determine integration time for 12m FDM and receiver band " + band);
            }
        } else {
            throw new IntegrationTimeUndeterminedException("Unable to determine receiver band");
        }
        return integrationTime;
    }

    /**
     * Completes the construction of the target by setting up the spectral specifications and integration times.
     * 
     * @param bpSpecTarget The bandpass spectral parameters target.
     * @param scienceSpecTarget The science spectral parameters target.
     * @param ssp The spectral setup parameters.
     * @param sbc The SB generation context.
     * @param sourceType The target with its intent.
     */
    private void completeTargetConstruction(@NonNull Target bpSpecTarget, 
                                            @NonNull Target scienceSpecTarget,
                                            @NonNull SpectralSetupParameters ssp, 
                                            SBGenerationContext sbc, 
                                            TargetWithIntent sourceType) {
        // Holds the targets in scheduling order: the science target first, then the reference
        // bandpass target if one is built.
        final List<Target> orderedTargetParameters = new ArrayList<>();
        final Velocity sourceVelocity = ssp.getSourceVelocity().deepCopy();
        SpectralSpecFactory specFactory = new SpectralSpecFactory(sbc);
        scienceSpecTarget.setSpectralSpec(specFactory.getSpectralSpec(ssp, sourceVelocity, ObsType.SCIENCE, Optional.of(sourceType)));
        this.targets.add(scienceSpecTarget);
        orderedTargetParameters.add(scienceSpecTarget);

        for (BandpassCalParameters bpParameter : scienceSpecTarget.getBandpassCalParametersList()) {
            try {
                // The flag is true for any setup that is not pure TDM, so a setup that is not
                // purely TDM takes the FDM times.
                Time integrationTime = determineIntegrationTimes(!ssp.isPureTDM(), ssp, sbc.getArray());
                bpParameter.setDefaultIntegrationTime(integrationTime);
                bpParameter.setBandPassSubtype(Optional.of(BandpassCalParameters.BandpassSubType.DGCScienceBandPass));
            } catch (IntegrationTimeUndeterminedException e) {
                logger.warning("Unable to determine integration time for science bandpass calibration " + e.getMessage() + " reverting to default");
            }
            bpParameter.setName("BandpassCalParameters (" + scienceSpecTarget.getSpectralSpec().getName() + ")");
        }

        boolean dgc = sbc.getSchemaToUseForSBGeneration().contains(SBGeneratorTemplate.SBGenerationSchema.DGC);
        boolean isDGCOverride = sbc.getGoal().getCalibrationSetupParameters().getIsDGCOverride();

        // The reference bandpass target is built and scheduled only when the DGC schema is in use
        // and the goal's calibration setup does not override it. Otherwise only the
        // science-spectral-spec target is added.
        if (dgc && !isDGCOverride) {
            bpSpecTarget.setSpectralSpec(specFactory.getSpectralSpec(ssp, ssp.getSourceVelocity().deepCopy(), intent, Optional.of(sourceType)));
            for (BandpassCalParameters bpParameter : bpSpecTarget.getBandpassCalParametersList()) {
                SpectralSpec spec = bpSpecTarget.getSpectralSpec();
                bpParameter.setName("BandpassCalParameters (" + spec.getName() + ")");
                try {
                    boolean useB2BTime = sbc.getSchemaToUseForSBGeneration().contains(SBGeneratorTemplate.SBGenerationSchema.DGC_B2B);
                    // FDM times apply to the reference bandpass only when its spectral spec is not
                    // pure TDM and DGC_B2B is also selected. In every other case the TDM times are
                    // used.
                    bpParameter.setDefaultIntegrationTime(determineIntegrationTimes(!spec.isPureTDM() && useB2BTime, ssp, sbc.getArray()));
                    bpParameter.setBandPassSubtype(Optional.of(BandpassCalParameters.BandpassSubType.DGCReferenceBandPass));
                } catch (IntegrationTimeUndeterminedException e) {
                    logger.warning("Unable to determine integration time for science bandpass calibration " + e.getMessage() + " reverting to default");
                    // Unlike the science loop above, a failed lookup here sets an explicit 1
                    // minute and leaves the subtype unset.
                    bpParameter.setDefaultIntegrationTime(Time.createTime(1, Time.UNIT_MIN));
                }
            }

            BandpassCalParameters[] sciences = scienceSpecTarget.getBandpassCalParametersList();
            for (BandpassCalParameters science : sciences) {
                science.setName("BandpassCalParameters (" + scienceSpecTarget.getSpectralSpec().getName() + ")");
            }

            // Both targets share one field source, so the reference bandpass observes the science
            // target's source.
            bpSpecTarget.setFieldSource(scienceSpecTarget.getFieldSource());
            targets.add(bpSpecTarget);
            orderedTargetParameters.add(bpSpecTarget);
        }
        // Every target added to targets above also gets an OrderedTarget, in the same order.
        for (Target parameter : orderedTargetParameters) {
            OrderedTarget orderedTarget = OrderedTarget.createOrderedTarget();
            orderedTarget.setTarget(parameter);
            orderedTargets.add(orderedTarget);
        }
    }

    /**
     * Assigns multiple velocity source targets to the observing groups for bandpass calibration.
     * 
     * @param obsType The target with its intent.
     * @param ssp The spectral setup parameters.
     * @param array The observing array.
     * @param manager The observing group manager.
     * @param index The index for the observing group.
     */
    @Override
    public void assignMultipleVelocitySourceTargetsToObservingGroups(final TargetWithIntent obsType, final SpectralSetupParameters ssp,
                                                                     final RequestedArray array, final ObservingGroupManager manager, Integer index) {
        Integer groupIndex = manager.getObservingGroupIndex(ObservingGroupManager.ObservingGroupType.SCIENCE, index);
        Target scientificParameters = TargetCreator.createTarget(obsType, ssp, groupIndex, sbContext);
        Target bpSpecParameters = TargetCreator.createTarget(obsType, ssp, groupIndex, sbContext);
        completeTargetConstruction(bpSpecParameters, scientificParameters, ssp, sbContext, obsType);
    }
}
