package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.MinTuningsCalculator;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.generator.refactored.ScienceGoalSchedBlockGenerator;
import alma.obsprep.services.generator.refactored.TargetCache;
import alma.obsprep.services.generator.refactored.intermediatetarget.IntermediateTarget;
import alma.obsprep.services.generator.refactored.intermediatetarget.IntermediateTargetFactory;
import alma.obsprep.services.generator.refactored.intermediatetarget.ObservingGroupManager;
import alma.obsprep.services.generator.refactored.intermediatetarget.PointingCalForCalGroupIntermediateTarget;
import alma.obsprep.services.generator.refactored.intermediatetarget.PolarizationCalIntermediateTarget;
import alma.obsprep.util.MiscUtils;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import lombok.NonNull;

public abstract class InterferometrySchedBlockGenerator extends SBGeneratorTemplate {

    protected InterferometrySchedBlockGenerator (@NonNull RequestedArray array) {
        super(array);
    }

    @Override
    public Collection<Collection<SchedBlock>> getSchedBlocks (@NonNull ScienceGoal clusteredSG) {
        try {
            // The sbContext is passed round amongst all these classes to pass around various information.
            // This first thing to do is set up the context.  At the moment we have only really set up the
            // antenna related multiplier for the obsunit sets based on a calculation done in this
            // SBGenerator (the Generator is used for several types of science goal).  But often the
            // various classes need to know the correct multiplier for the call order and so by using this
            // context we can pass this around and use whenever we need to.  This method is the first to
            // run so we set it up here.
            antennaRelatedTOSTimeMultiplier = getAntennaMultiplier(clusteredSG);
            // The multiplier is stored both in the field, which is read again when the SB is set
            // up, and in the shared context, before any target is built.
            sbContext.setAntennaRelatedTOSTimeMultiplier(antennaRelatedTOSTimeMultiplier);
        } catch (InvalidObsProgramParametersException e) {
            // Only the message of the checked exception is kept in the unchecked one.
            throw new WizardSBGenerationException(e.getMessage());
        }

        // Can't create a schedblock with no reference to the tuning group.  The
        // tunings are stored on the science goal so there should always be only one tuning
        // per science goal but we still need a reference, so our single science goal will be
        // put into its own list on its own.  Usually the size of this list will be the
        // same as the number of tunings that have been defined.
        List<ScienceGoal> tuneingSeparatedClusteredSGs;
        try {
            tuneingSeparatedClusteredSGs = ScienceGoalSchedBlockGenerator.splitByTuning(clusteredSG);
            // An empty split is only accepted for a spectral scan. Any other goal with no tunings
            // fails here.
            if (tuneingSeparatedClusteredSGs.isEmpty() && !clusteredSG.getSpectralSetupParameters().isSpectralScan()) {
                throw new WizardSBGenerationException("Unable to determine tunings - is the spectral setup valid?");
            }
        } catch (IndexOutOfBoundsException | MinTuningsCalculator.UnableToCalculateMinNumberOfTunings e) {
            Log.logger(InterferometrySchedBlockGenerator.class).warning("Unable to split the science goal up into distinct tunings");
            throw new WizardSBGenerationException(e);
        }
        assert tuneingSeparatedClusteredSGs != null;

        // Set of business rules to determine the schedblock generation schema we will
        // be when building the schedblock.  We use this to trigger behaviours such as adding
        // DGC calibrators or polarisation calibrations.
        EnumSet<SBGenerationSchema> schemaToUseForSBGeneration;
        try {
            // If this was a requested spectral scan we must pass in the multiple tunings value because
            // frequency limited data will always be false.
            schemaToUseForSBGeneration = SBGeneratorTemplate.determineSBGenerationSchema(clusteredSG, array, Optional.of(tuneingSeparatedClusteredSGs.size() > 1));
        } catch (UnknownEntityException e) {
            throw new WizardSBGenerationException(e);
        }
        sbContext.setScienceGoal(clusteredSG).setSBGenerationSchema(schemaToUseForSBGeneration);

        parentScienceGoal = clusteredSG;

        // Tuning groups are numbered from 1. The index only advances in the multi-tuning branch,
        // one step per tuning.
        Integer tuningIndex = 1;
        List<IntermediateTarget> intermediateTargets = new ArrayList<>();
        boolean isSpectralScan = schemaToUseForSBGeneration.contains(SBGenerationSchema.SPECTRAL_SCAN);
        // The spectral-scan and single-tuning branches do not set tuningGroup. The field keeps the
        // value it already held.
        if (isSpectralScan) {
            // Tuning info and spectral scan don't mix so we ignoring the tuningSeperatedSGs
            intermediateTargets = getIntermediateTargets(clusteredSG, schemaToUseForSBGeneration);
        } else if (tuneingSeparatedClusteredSGs.size() == 1) {
            // In this case we have a SG that is not a spectral scan so we can sort in terms of tuning info.
            // We have no guarantee that the key target parameters have been associated with the best tuning
            // so we need to fix the discrepancy before making the intermediate targets.
            setKeyTargetParameterToTuningMasterSource(clusteredSG, tuneingSeparatedClusteredSGs.get(0));
            intermediateTargets = getIntermediateTargets(clusteredSG, schemaToUseForSBGeneration);
        } else {
            for (ScienceGoal tuningSeperatedScienceGoal : tuneingSeparatedClusteredSGs) {
                intermediateTargets.addAll(getIntermediateTargets(tuningSeperatedScienceGoal, tuningIndex++, schemaToUseForSBGeneration));
            }
            // Calibrations repeated across tunings are pruned only after all tunings have been
            // collected.
            removeRedundantCalibrationsFromOG1(intermediateTargets, schemaToUseForSBGeneration);
        }

        SchedBlock schedBlock = SchedBlock.createSchedBlock();
        TargetCache cache = TargetCache.getInstance();
        // Each target goes both into the shared cache, under the SB type, and into the SB. An
        // ephemeris intermediate target can yield several targets.
        for (IntermediateTarget targets : intermediateTargets) {
            // Get a set of targets (more than one for ephemeris objects) from the IntermediateTarget
            for (Target target : targets.getTargets()) {
                cache.addTarget(target, sbContext.getSBType());
                addTargetToSchedBlock(schedBlock, target);
            }
            // Ensure the first calibrator observing group is present before the ordered targets are added.
            getObservingGroup(schedBlock, "Calibrators 1");
            List<OrderedTarget> orderedTargets = targets.getOrderedTargets();
            for (OrderedTarget orderedTarget : orderedTargets) {
                ObservingGroup currentObservingGroup = getObservingGroup(schedBlock, orderedTarget.getTarget());
                // Ordered-target indices are 1-based and counted per observing group. An empty
                // group gives index 1, and a group already holding two targets gives 3. The index
                // is set before the add, so the count does not yet include this target.
                orderedTarget.setIndex(1 + currentObservingGroup.getOrderedTargetCount());
                currentObservingGroup.addOrderedTarget(orderedTarget);
            }
            Target representativeTarget = targets.getRepresentativeTarget();
            // A representative target is optional. Intermediate targets without one leave the SB's
            // representative target as it is.
            if (representativeTarget != null) {
                setRepresentativeTarget(schedBlock, representativeTarget);
            }
        }
        // In case this SB is enforcing minimum On Source time we use the multiplier or 1, whichever is the greatest
        boolean enforcesMinumum = enforceMinimumOnSourceTimePerSB(schedBlock);
        // This is the multiplier raised to a floor of 1 only when the SB enforces a minimum
        // on-source time. With enforcement, 0.5 becomes 1.0 and 1.5 stays 1.5. Without it, 0.5
        // stays 0.5.
        Double greaterOfOneOrRequiredMultiplier = antennaRelatedTOSTimeMultiplier;
        if (enforcesMinumum && (antennaRelatedTOSTimeMultiplier < 1.0)) {
            greaterOfOneOrRequiredMultiplier = 1.0;
        }
        // Add the context to the schedblock
        schedBlock.setSbGenerationContext(sbContext);
        SchedBlockWorker.setupSchedBlock(clusteredSG, schedBlock, array, greaterOfOneOrRequiredMultiplier, schemaToUseForSBGeneration);
        SchedBlockWorker.renameMultipleTuningObservingGroups(schedBlock, schemaToUseForSBGeneration);
        // The result always holds one inner collection containing this single SB.
        Collection<Collection<SchedBlock>> schedBlocks = new ArrayList<>();
        Collection<SchedBlock> currentSchedBlocks = new ArrayList<>();
        currentSchedBlocks.add(schedBlock);
        schedBlocks.add(currentSchedBlocks);
        // The Doppler target is set after the SB has been placed in the result. The result holds
        // the same SB instance, so this change is included.
        setObservingGroupDopplerTarget(schedBlock);
        return schedBlocks;
    }

    /**
     * This does nothing unless the POLARISATION schema is set. It is only called when the goal was
     * split into several tunings, because each tuning contributes its own set of calibrations.
     */
    private void removeRedundantCalibrationsFromOG1(List<IntermediateTarget> intermediateTargets, EnumSet<SBGenerationSchema> schemaToUseForSBGeneration) {
        if (schemaToUseForSBGeneration.contains(SBGenerationSchema.POLARISATION)) {
            List<IntermediateTarget> redundantIntermediateTargetBandpassCalibration = new ArrayList<>();
            boolean polarisationFound = false;
	        for (IntermediateTarget target : intermediateTargets) {
                if (target instanceof PolarizationCalIntermediateTarget) {
                    PolarizationCalIntermediateTarget polarizationCalIntermediateTarget = (PolarizationCalIntermediateTarget)target;
                    // Only polarisation calibrations that point at the nominal calibrator group
                    // count here. The first one found is kept and each later one is marked for
                    // removal, so three tunings that each add one leave a single polarisation
                    // calibration. Those pointing at any other group are left alone.
                    if (polarizationCalIntermediateTarget.getObservingGroupPointer() == ObservingGroupManager.ObservingGroupType.CALIBRATOR.getNominalObservingGroup()) {
                        if (polarisationFound) {
                            redundantIntermediateTargetBandpassCalibration.add(target);
                        }
                        polarisationFound = true;
                    }
                }
            }
            // Removal waits until the loop has finished so the list is never changed while it is
            // being iterated. The list passed in is changed in place.
            intermediateTargets.removeAll(redundantIntermediateTargetBandpassCalibration);
        }
    }

    /**
     * Returns a collection of IntermediateTarget objects that represent
     * the calibrations required for scheduling blocks created from the provided
     * ScienceGoal.
     *
     * In this method sources will be determined from QuerySources.
     *
     * @param goal
     * @param tuningIndex
     * @return IntermediateTarget objects created from the sources found
     *   in the supplied ScienceGoal
     */
    protected List<IntermediateTarget> getAmpCalInclusiveSystemCalIntermediateTargets(@NonNull ScienceGoal goal, Integer tuningIndex, @NonNull EnumSet<SBGenerationSchema> schemaToUseForSBGeneration) {

        // Only add DGC calibrations if the Science goal identifies at least one target as dualgaincalibratable and it is not overridden
        boolean needDGC = schemaToUseForSBGeneration.contains(SBGenerationSchema.DGC) && !goal.getCalibrationSetupParameters().getIsDGCOverride();

        // Create a QuerySource for each intended use
        ArrayList<QuerySource> listOfQuerySources = new ArrayList<>();

        // We always do amplitude and bandpass
        listOfQuerySources.add(QuerySource.createQuerySource(QuerySource.INTENDEDUSE_AMPLITUDE));
        // For DGC datasets the source is picked up twice - once for high accuracy amp calibrations
        // and again for "reference calibrations". So we are going to do amplitude again.
        if (needDGC) {
            listOfQuerySources.add(QuerySource.createQuerySource(QuerySource.INTENDEDUSE_AMPLITUDE));
        }
        listOfQuerySources.add(QuerySource.createQuerySource(QuerySource.INTENDEDUSE_BANDPASS));
        listOfQuerySources.add(QuerySource.createQuerySource(QuerySource.INTENDEDUSE_PHASE));
        listOfQuerySources.add(QuerySource.createQuerySource(QuerySource.INTENDEDUSE_POINTING));
        if (schemaToUseForSBGeneration.contains(SBGenerationSchema.POLARISATION)) {
            listOfQuerySources.add(QuerySource.createQuerySource(QuerySource.INTENDEDUSE_POLARIZATION));
        }

        // All queries are centred on the key target within a fixed search radius.
        SkyCoordinates coords = goal.getKeyTargetParameters().getSourceCoordinates().getJ2000SkyCoordinates();
        // Every query gets a 20-degree radius, a cap of 100 sources and its own deep copy of the
        // centre. A later change to one query's centre therefore affects neither the other queries
        // nor the key target.
        for (QuerySource source: listOfQuerySources) {
            source.setSearchRadius(Angle.createAngle(20.0, Angle.UNIT_DEG));
            source.setQueryCenter(coords.deepCopy());
            source.setMaxSources(100);
        }

        ArrayList<IntermediateTarget> res = new ArrayList<>();
        for (QuerySource source: listOfQuerySources) {
            res.addAll(IntermediateTargetFactory.getIntermediateTarget(parentScienceGoal, source, goal.getSpectralSetupParameters(), array, getObservingGroupManager(), tuningIndex, sbContext));
        }

        if (needDGC) {
            addDGCCalibrators(goal, tuningIndex, res, schemaToUseForSBGeneration);
        }
        return res;
    }

    /**
     * Returns a IntermediateTarget that represents the system defined
     * calibrations required for scheduling blocks created from the
     * provided ScienceGoal.
     *
     * In this method sources will be determined from QuerySources.
     *
     * @param goal
     * @param tuningIndex
     * @return IntermediateTarget objects created from the sources found
     *   in the supplied ScienceGoal
     */
    protected List<IntermediateTarget> getSystemCalIntermediateTargets(@NonNull ScienceGoal goal, Integer tuningIndex, @NonNull EnumSet<SBGenerationSchema> schemaToUseForSBGeneration) {

        // Only add DGC calibrations if the Science goal identifies at least one target as dualgaincalibratable and it is not overridden
        boolean needDGC = schemaToUseForSBGeneration.contains(SBGenerationSchema.DGC);

        ArrayList<QuerySource> listOfQuerySources = new ArrayList<>();
        listOfQuerySources.add(QuerySource.createQuerySource(QuerySource.INTENDEDUSE_BANDPASS));
        listOfQuerySources.add(QuerySource.createQuerySource(QuerySource.INTENDEDUSE_PHASE));
        listOfQuerySources.add(QuerySource.createQuerySource(QuerySource.INTENDEDUSE_POINTING));
        if (schemaToUseForSBGeneration.contains(SBGenerationSchema.POLARISATION)) {
            listOfQuerySources.add(QuerySource.createQuerySource(QuerySource.INTENDEDUSE_POLARIZATION));
        }

        SkyCoordinates coords = goal.getKeyTargetParameters().getSourceCoordinates().getJ2000SkyCoordinates();
        for (QuerySource source: listOfQuerySources) {
            source.setSearchRadius(Angle.createAngle(20.0, Angle.UNIT_DEG));
            source.setQueryCenter(coords.deepCopy());
            source.setMaxSources(100);
        }

        ArrayList<IntermediateTarget> res = new ArrayList<>();
        for (QuerySource source: listOfQuerySources) {
            res.addAll(IntermediateTargetFactory.getIntermediateTarget(parentScienceGoal, source, goal.getSpectralSetupParameters(), array, getObservingGroupManager(), tuningIndex, sbContext));
        }
        if (needDGC) {
            addDGCCalibrators(goal, tuningIndex, res, schemaToUseForSBGeneration);
        }
        return res;
    }

    /**
     * Returns a IntermediateTarget that represents the user defined
     * calibrations required for scheduling blocks created from the
     * provided ScienceGoal.
     *
     * In this method sources will be determined from QuerySources and also CalibrationTargetParameters.
     * A pointing calibration is always queried first.
     *
     * @param goal
     * @param tuningIndex
     * @return IntermediateTarget objects created from the sources found
     *   in the supplied ScienceGoal
     */
    protected List<IntermediateTarget> getManualCalIntermediateTargets(@NonNull ScienceGoal goal, @NonNull Integer tuningIndex, @NonNull EnumSet<SBGenerationSchema> schemaToUseForSBGeneration) {
        ArrayList<IntermediateTarget> res = new ArrayList<>();
        CalibrationSetupParameters params = goal.getCalibrationSetupParameters();

        // A pointing query is always made first, whatever the user listed. POINTING entries in the
        // user's lists are skipped below, so they cannot add a second pointing query.
        QuerySource source = QuerySource.createQuerySource(QuerySource.INTENDEDUSE_POINTING);
        SkyCoordinates coords = goal.getKeyTargetParameters().getSourceCoordinates().getJ2000SkyCoordinates();
        source.setSearchRadius(Angle.createAngle(20.0, Angle.UNIT_DEG));
        source.setQueryCenter(coords.deepCopy());
        source.setMaxSources(100);
        
        res.addAll(IntermediateTargetFactory.getIntermediateTarget(parentScienceGoal, source, goal.getSpectralSetupParameters(), array, getObservingGroupManager(), tuningIndex, sbContext));
        // The process here seems to be that by default we need to add some pointing calibrations and possibly add
        // some DGC reference/science calibrations too.
        if (schemaToUseForSBGeneration.contains(SBGenerationSchema.DGC)) {
            this.addDGCCalibrators(goal, tuningIndex, res, schemaToUseForSBGeneration);
        }

        boolean spectralScan = false;
        for (CalibrationTargetParameters calibrationTargetParameter : params.getCalibrationTargetParameters()) {
            ObsType obsType = calibrationTargetParameter.getObsType();
            if (!obsType.equals(ObsType.POINTING)) {
                // Any non-pointing AMPLITUDE entry on a spectral-scan goal sets this flag. The
                // extra amplitude pointing is then added once at the end, however many amplitude
                // entries exist.
                if (obsType.equals(ObsType.AMPLITUDE) && goal.isSpectralScan()) spectralScan = true;
                // Check sources get an additional dependent phase calibration used as their template.
                if (!obsType.equals(ObsType.CHECKSOURCE)) {
                    res.addAll(IntermediateTargetFactory.getIntermediateTarget(parentScienceGoal, calibrationTargetParameter, goal.getSpectralSetupParameters(), array, getObservingGroupManager(), tuningIndex, sbContext));
                } else {
                    createCheckSourceFixedCalibratorSource(goal, tuningIndex, res, calibrationTargetParameter);
                }
            }
        }
        for (QuerySource querySource : params.getQuerySource())  {
            ObsType obsType = querySource.getObsType();
            if (!obsType.equals(ObsType.POINTING)) {
                if (obsType.equals(ObsType.AMPLITUDE) && goal.isSpectralScan()) spectralScan = true;
                // Check sources get an additional dependent phase calibration used as their template.
                if (!obsType.equals(ObsType.CHECKSOURCE)) {
                    res.addAll(IntermediateTargetFactory.getIntermediateTarget(parentScienceGoal, querySource, goal.getSpectralSetupParameters(), array, getObservingGroupManager(), tuningIndex, sbContext));
                } else {
                    createCheckSourceQuerySource(goal, tuningIndex, res, querySource);
                }
            }
        }
        if (spectralScan) {
            addSpectralScanRelatedAmpcalPointing(goal, tuningIndex, res, coords);
        }
        return res;
    }

    /**
     * Adds an extra phase calibration IntermediateTarget to a field source
     * @param clusteredSG the ScienceGoal being processed
     * @param tuningIndex the index of the current tuning
     * @param res the list to which the IntermediateTarget will be added
     * @param querySource the check source query source
     */
    private void createCheckSourceQuerySource (ScienceGoal clusteredSG, Integer tuningIndex,
						 List<IntermediateTarget> res, QuerySource querySource) {
		// The check source itself comes from the original query. A deep copy, switched to PHASE
		// with dependent targets mandated, provides the phase calibration used as its template.
		// The copy leaves the caller's querySource unchanged.
		Collection<IntermediateTarget> intermediateTargetsFromQuerySourceOriginal = IntermediateTargetFactory.getIntermediateTarget(parentScienceGoal, querySource, clusteredSG.getSpectralSetupParameters(), array, getObservingGroupManager(), tuningIndex, sbContext);
		QuerySource phaseCalQuerySource = querySource.deepCopy();
		phaseCalQuerySource.setIntendedUse(QuerySource.INTENDEDUSE_PHASE);
		phaseCalQuerySource.setDependentTargetsMandated(true);
		Collection<IntermediateTarget> intermediateTargetDependentTemplate = IntermediateTargetFactory.getIntermediateTarget(parentScienceGoal, phaseCalQuerySource, clusteredSG.getSpectralSetupParameters(), array, getObservingGroupManager(), tuningIndex, sbContext);
		// Every check intermediate target is given each phase target as a template in turn. Its
		// field sources are renamed "Check" each time.
		for (IntermediateTarget phaseCalTarget : intermediateTargetDependentTemplate) {
		    intermediateTargetsFromQuerySourceOriginal.stream().forEach(it -> {
		        it.useAsTemplate(phaseCalTarget);
		        it.getTargets().forEach(target -> target.getFieldSource().setName("Check"));
		    });
		}
		res.addAll(intermediateTargetsFromQuerySourceOriginal);
	}

    /**
     * Adds an extra phase calibration IntermediateTarget to a calibration target
     * @param clusteredSG the ScienceGoal being processed
     * @param tuningIndex the index of the current tuning
     * @param res the list to which the IntermediateTarget will be added
     * @param calibrationTargetParameter the check source calibration target parameter
     */
    private void createCheckSourceFixedCalibratorSource (ScienceGoal clusteredSG, Integer tuningIndex,
						 List<IntermediateTarget> res, CalibrationTargetParameters calibrationTargetParameter) {
		// This follows the same steps as createCheckSourceQuerySource, but starts from a fixed
		// calibration target instead of a query.
		Collection<IntermediateTarget> intermediateTargetsFromQuerySourceOriginal = IntermediateTargetFactory.getIntermediateTarget(parentScienceGoal, calibrationTargetParameter, clusteredSG.getSpectralSetupParameters(), array, getObservingGroupManager(), tuningIndex, sbContext);
		// Exactly as we do for a check source deployed via a QuerySource.
		CalibrationTargetParameters phaseCalCalibrationTargetParameter = calibrationTargetParameter.deepCopy();
		phaseCalCalibrationTargetParameter.setIntendedUse(QuerySource.INTENDEDUSE_PHASE);
		phaseCalCalibrationTargetParameter.setDependentTargetsMandated(true);
		Collection<IntermediateTarget> intermediateTargetDependentTemplate = IntermediateTargetFactory.getIntermediateTarget(parentScienceGoal, phaseCalCalibrationTargetParameter, clusteredSG.getSpectralSetupParameters(), array, getObservingGroupManager(), tuningIndex, sbContext);
		for (IntermediateTarget phaseCalTarget : intermediateTargetDependentTemplate) {
		    intermediateTargetsFromQuerySourceOriginal.stream().forEach(it -> {
		        it.useAsTemplate(phaseCalTarget);
		        it.getTargets().forEach(target -> target.getFieldSource().setName("Check"));
		    });
		}
		res.addAll(intermediateTargetsFromQuerySourceOriginal);
	}

    /**
     * Add calibrators required for DGC.  These will
     * be either the reference or Science calibrators
     * @param scienceGoal
     * @param tuningIndex
     * @param intermediateTargets
     * @param schemaToUse
     */
    protected void addDGCCalibrators(@NonNull ScienceGoal scienceGoal, @NonNull Integer tuningIndex, @NonNull List<IntermediateTarget> intermediateTargets, @NonNull EnumSet<SBGenerationSchema> schemaToUse) {

        // We don't add any DGC reference/science objects if the observer has manually nominated them.
        if (scienceGoal.getCalibrationSetupParameters().getIsDGCOverride()) return;

        SkyCoordinates coords = scienceGoal.getKeyTargetParameters().getSourceCoordinates().getJ2000SkyCoordinates();
        // Else we want to add DGC reference and Science calibrators.

        QuerySource dgcReferenceQuerySource = QuerySource.createQuerySource(QuerySource.INTENDEDUSE_DGCREFERENCE);
        // DGC reference and science queries search 40 degrees, twice the 20-degree radius used for
        // the other calibrator queries. Both are capped at 100 sources.
        dgcReferenceQuerySource.setSearchRadius(Angle.createAngle(40.0, Angle.UNIT_DEG));
        dgcReferenceQuerySource.setQueryCenter(coords.deepCopy());
        dgcReferenceQuerySource.setMaxSources(100);
        QuerySource dgcScienceQuerySource = QuerySource.createQuerySource(QuerySource.INTENDEDUSE_DGCSCIENCE);
        dgcScienceQuerySource.setSearchRadius(Angle.createAngle(40.0, Angle.UNIT_DEG));
        dgcScienceQuerySource.setQueryCenter(coords.deepCopy());
        dgcScienceQuerySource.setMaxSources(100);
        SpectralSetupParameters sp = scienceGoal.getSpectralSetupParameters();
        intermediateTargets.addAll(IntermediateTargetFactory.getIntermediateTarget(parentScienceGoal, dgcReferenceQuerySource , sp, array, getObservingGroupManager(), tuningIndex, sbContext));
        intermediateTargets.addAll(IntermediateTargetFactory.getIntermediateTarget(parentScienceGoal, dgcScienceQuerySource , sp, array, getObservingGroupManager(), tuningIndex, sbContext));
    }

    /**
     * Add calibrators required for when using the spectral scan option.
     * @param goal
     * @param tuningIndex
     * @param targets
     * @param coords
     */
    private void addSpectralScanRelatedAmpcalPointing(@NonNull ScienceGoal goal, int tuningIndex, @NonNull List<IntermediateTarget> targets, @NonNull SkyCoordinates coords) {
        QuerySource qs = QuerySource.createQuerySource(QuerySource.INTENDEDUSE_POINTING); // NB: Only the PointingCalForCalGroupIntermediateTarget results are kept
        qs.setSearchRadius(Angle.createAngle(20.0, Angle.UNIT_DEG));
        qs.setQueryCenter(coords.deepCopy());
        qs.setMaxSources(100);

        Collection<IntermediateTarget> targetList = IntermediateTargetFactory.getIntermediateTarget(parentScienceGoal, qs, goal.getSpectralSetupParameters(), array, getObservingGroupManager(), tuningIndex, sbContext);
        // Only PointingCalForCalGroupIntermediateTarget results are kept. The others are collected
        // first and then removed, so the collection is not changed while it is being streamed.
        List<IntermediateTarget> removeTargetList = targetList.stream().filter(it -> !(it instanceof PointingCalForCalGroupIntermediateTarget)).collect(Collectors.toList());
        removeTargetList.stream().forEach(targetList::remove);
        // Now rename it
        targetList.stream().forEach(target -> target.getTargets().stream().forEach(target2 -> target2.getFieldSource().setName("Amplitude pointing")));
        targets.addAll(targetList);
    }

    protected List<IntermediateTarget> getIntermediateTargets(ScienceGoal clusteredSG, Integer tuningIndex, EnumSet<SBGenerationSchema> schemaToUseForSBGeneration) {
        // Sets the tuningGroup field and then delegates.
        this.tuningGroup = tuningIndex;
        return this.getIntermediateTargets(clusteredSG, schemaToUseForSBGeneration);
    }

    protected List<IntermediateTarget> getIntermediateTargets(@NonNull ScienceGoal goal, @NonNull EnumSet<SBGenerationSchema> schemaToUseForSBGeneration) {
        // We get a list of all of the intermediate targets for the Science goal by iterating over each
        // targetParameter for the scienceGoal.
        List<IntermediateTarget> intermediateTargets ;
        // Target parameters are added first, then one set of calibrations.
        intermediateTargets =  new CopyOnWriteArrayList<>();
        if (MiscUtils.isParallelismToBeUsed()) {
        }
        Arrays.asList(goal.getTargetParameters()).stream().forEach( p -> {
            // NB at present this must stay after any necessary ObservingGroup alteration because
            // it creates ObservingGroups.
            intermediateTargets.addAll(IntermediateTargetFactory.getIntermediateTarget(parentScienceGoal, p, goal.getSpectralSetupParameters(), array, getObservingGroupManager(), tuningGroup, sbContext));
        });

        // Add the calibrators necessary depending on the calibration setup parameters
        CalibrationSetupParameters params = goal.getCalibrationSetupParameters();
        // Exactly one calibration path runs: system-defined, amplitude-inclusive system-defined,
        // or manual as the fallback.
        if (params.isSystemDefinedCalibration()) {
            intermediateTargets.addAll(getSystemCalIntermediateTargets(goal, tuningGroup, schemaToUseForSBGeneration));
        } else if (params.isAmplitudeSpecificSystemDefinedCalibration()) {
            intermediateTargets.addAll(getAmpCalInclusiveSystemCalIntermediateTargets(goal, tuningGroup, schemaToUseForSBGeneration));
        } else {
            intermediateTargets.addAll(getManualCalIntermediateTargets(goal, tuningGroup, schemaToUseForSBGeneration));
        }
        // Sorting runs once all targets and calibrators for this call are present. In the
        // multi-tuning case the caller appends one sorted list per tuning.
        sortTargets(intermediateTargets);
        return intermediateTargets;
    }

}
