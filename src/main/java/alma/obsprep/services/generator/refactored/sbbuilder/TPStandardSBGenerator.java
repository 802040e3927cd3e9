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
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.generator.refactored.ScienceGoalSchedBlockGenerator;
import alma.obsprep.services.generator.refactored.intermediatetarget.IntermediateTarget;
import alma.obsprep.services.generator.refactored.intermediatetarget.IntermediateTargetFactory;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import lombok.NonNull;

public class TPStandardSBGenerator extends SBGeneratorTemplate implements SBGenerator {
    
    /**
     * An empty list, so getCalibrations currently never adds a focus calibration for any band.
     */
    private static final Collection<ReceiverBand> BANDS_REQUIRING_FOCUS_CAL = List.of();
    private static final Collection<ObsType> SCIENCE_SB_CALIBRATIONS;
    private static final Collection<ObsType> CALIBRATION_SB_CALIBRATIONS;
    
    static {
        // The science SB asks only for pointing calibration, while the AMPCAL SB asks for pointing
        // and amplitude.
        SCIENCE_SB_CALIBRATIONS = List.of(ObsType.POINTING);
        CALIBRATION_SB_CALIBRATIONS = List.of(ObsType.POINTING, ObsType.AMPLITUDE);
    }
    
    protected TPStandardSBGenerator(@NonNull final SBGenerationContext sbContext) {
        super(sbContext.getArray());
        this.sbContext = sbContext;
    }
    
    @Override
    public Collection<Collection<SchedBlock>> getSchedBlocks(@NonNull final ScienceGoal parentScienceGoal) {
        
        try {
            // The multiplier is stored both on this generator and in sbContext, because both SB
            // builders below read it from the field and pass it into the context again.
            this.antennaRelatedTOSTimeMultiplier = this.getAntennaMultiplier(parentScienceGoal);
            this.sbContext.setAntennaRelatedTOSTimeMultiplier(antennaRelatedTOSTimeMultiplier);
        } catch (InvalidObsProgramParametersException e) {
            throw new WizardSBGenerationException("Unable to determine the array multiplier : " + e.getMessage());
        }
        
        //Determines the SB generation schema
        EnumSet<SBGenerationSchema> schemaToUseForSBGeneration;
        try {
            schemaToUseForSBGeneration = this.determineSBGenerationSchema(parentScienceGoal, RequestedArray.TP.getType());
        } catch (UnknownEntityException e) {
            throw new WizardSBGenerationException("Unable to determine SB generation schema : " + e.getMessage());
        } 
        
        // Assigns the science goal to the SB generation context
        this.parentScienceGoal = parentScienceGoal;
        // The schema stored here is the one both SB builders read back from sbContext.
        sbContext.setSBGenerationSchema(schemaToUseForSBGeneration).setScienceGoal(parentScienceGoal);
        
        Collection<SchedBlock> tpScienceSchedBlocks = new ArrayList<>();
        Collection<SchedBlock> tpAmpCalSchedBlocks = new ArrayList<>();
        
        //The final collection that will be populated and returned
        Collection<Collection<SchedBlock>> tpFinalSBList = new ArrayList<>();
        
        List<Integer> tpAmpCalBands = AlmaSBConfiguration.getInstance().getTpAmpCalBands(); 
        
        // There's only going to be one science SB, made of several IntermediateTargets possibly
        
        final int receiverBandNumber = parentScienceGoal.getSpectralSetupParameters().getReceiverBand().getNumber();
        
        // An AMPCAL SB is built only when the science goal's receiver band number is listed in the
        // TP amplitude calibration bands of the SB configuration; otherwise the AMPCAL collection
        // stays empty.
        if (tpAmpCalBands.stream().anyMatch(i -> i == receiverBandNumber)) { // First, we generate an AMPCAL when needed
            // The AMPCAL SB is generated before the science SB because both share sbContext, and
            // the science SB creation sets the SB type back to TPSCIENCE afterwards.
            this.generateTPAmpCalSB(parentScienceGoal, sbContext.getSchemaToUseForSBGeneration(), tpAmpCalSchedBlocks);
        }
        
        SchedBlock scienceSB = this.createTPScienceSB(parentScienceGoal, this.sbContext.getSchemaToUseForSBGeneration(), tpScienceSchedBlocks);
        
        // The AMPCAL collection stays empty when the receiver band needs no AMPCAL SB
        tpFinalSBList.add(tpAmpCalSchedBlocks);
        tpFinalSBList.add(tpScienceSchedBlocks);
        
        //Set the doppler targets of the science SB's observing groups.
        this.setObservingGroupDopplerTarget(scienceSB);
        return tpFinalSBList;
    }
    
    @Override
    protected double getAntennaMultiplier(ScienceGoal scienceGoal) throws InvalidObsProgramParametersException {
        return Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACATP, scienceGoal);
    }
    
 // This method works as a template that will be called to create the final built SBs

    private SchedBlock assembleTPScienceSB(@NonNull final ScienceGoal clusteredSG,
                                              @NonNull final List<IntermediateTarget> intermediateTargets,
                                              @NonNull final EnumSet<SBGenerationSchema> sbGenerationSchema,
                                              final double arrayTimeMultiplier,
                                              @NonNull final SchedBlockType schedBlockType) {
        // The multiplier must be positive; it scales time on source, so zero or negative values
        // would give meaningless SB timings.
        assert arrayTimeMultiplier > 0d;

        final SchedBlock sb = SchedBlock.createSchedBlock();

        ObservingGroup observingGroup = null;

        // Updates the sb context with the values of the SB being built
        
         this.sbContext.setScienceGoal(clusteredSG)
        .setSBGenerationSchema(sbGenerationSchema)
        .setSBType(schedBlockType)
        .setSB(sb)
        .setAntennaRelatedTOSTimeMultiplier(arrayTimeMultiplier);

        // The SB keeps a deep copy of the context, so later changes made to sbContext while
        // building another SB do not alter the context stored in this one.
        sb.setSbGenerationContext(this.sbContext.deepCopy());
        // The "Calibrators 1" observing group is requested before any ordered target is added.
        this.getObservingGroup(sb, "Calibrators 1");
        
        for (final IntermediateTarget intermediateTarget : intermediateTargets) {
            
            for (final Target target : intermediateTarget.getTargets()) {
                
                this.addTargetToSchedBlock(sb, target);
            }
            
            for (final OrderedTarget target : intermediateTarget.getOrderedTargets()) {
                
                observingGroup = this.getObservingGroup(sb, target.getTarget());
                // Ordered target indices are 1-based and follow insertion order within each
                // observing group, so the order of intermediateTargets decides each target's
                // position in the group.
                target.setIndex(observingGroup.getOrderedTargetCount() + 1);
                observingGroup.addOrderedTarget(target);
                
            }
            
           // When several intermediate targets carry a representative target, the last one
           // processed is the one left set on the SB.
           final Target rt = intermediateTarget.getRepresentativeTarget();
            
            if(rt != null) {
                
                this.setRepresentativeTarget(sb, rt);
                
            }
            
        }
        
        //This method takes care of numerous minor errands ...
        SchedBlockWorker.setupSchedBlock(clusteredSG, sb, this.array, arrayTimeMultiplier, sbGenerationSchema);
        SchedBlockWorker.renameMultipleTuningObservingGroups(sb, sbGenerationSchema);
        
        return sb;

    }
    
    /**
     * This method creates the TP science SB for the TP standard mode and adds it to the given member OUS collection.
     * 
     * @param sg The science goal the SB will be built for
     * @param schemaToUseForSBGeneration The SB generation schema to use for this SB generation
     * @param memberOUS The collection the created SB is added to
     * @return The created science SB
     */
    private SchedBlock createTPScienceSB(@NonNull final ScienceGoal sg,
                                         @NonNull final EnumSet<SBGenerationSchema> schemaToUseForSBGeneration,
                                         @NonNull final Collection<SchedBlock> memberOUS) {
        
        this.sbContext.setSBType(SBGeneratorTemplate.SchedBlockType.TPSCIENCE);
        
        //There should only be one SB created for TP!
        
        // This will determine the number of tunings for the selected spectral windows 
        // No spectral windows => No tunings such that a with spectral windows, there is at least one tunings.
        // Here we check that we do have at least one tuning for this science goal - else there's no point to make an SB at all
        List<ScienceGoal> tunings2 = null;
        try {
            tunings2 = ScienceGoalSchedBlockGenerator.splitByTuning(sg);
            // An empty split means the spectral setup yields no tuning, and no SB is built at all.
            if (tunings2.isEmpty()) {
                throw new WizardSBGenerationException("Unable to determine tunings - is the spectral setup valid?");
            }
        } catch (IndexOutOfBoundsException | MinTuningsCalculator.UnableToCalculateMinNumberOfTunings e) {
            Log.logger(this.getClass()).warning("Unable to split the science goal up into distinct tunings");
            throw new WizardSBGenerationException(e);
        }
        
        
        assert (tunings2 != null);  // should be set above
        
        List<IntermediateTarget> intermediateTargets = new ArrayList<>();
        
        // With a single tuning, the science targets come from the whole science goal under tuning
        // index 1; with several, each tuning gets its own 1-based index and its own set of
        // calibration targets built from the full goal.
        if(tunings2.size() == 1){
            intermediateTargets= this.getScienceIntermediateTargets(sg,  1);   //add the science intermediate targets
            
            intermediateTargets.addAll(this.getCalibrationIntermediateTargets(sg, SCIENCE_SB_CALIBRATIONS, 1, schemaToUseForSBGeneration, this.sbContext, false));
            
            sortTargets(intermediateTargets);
            
        } else {
            
            int tuningIndex = 1;
            
            for(final ScienceGoal singleTuning: tunings2){
                
                intermediateTargets.addAll(this.getCalibrationIntermediateTargets(sg, SCIENCE_SB_CALIBRATIONS, tuningIndex, schemaToUseForSBGeneration, this.sbContext, false));
                intermediateTargets.addAll(this.getScienceIntermediateTargets(singleTuning, tuningIndex));
                tuningIndex++;
            }
            
            sortTargets(intermediateTargets);
        }
        
        // There's only going to be one science SB
        
        final SchedBlock scienceSB = this.assembleTPScienceSB(sg, 
                                                              intermediateTargets,
                                                              schemaToUseForSBGeneration, 
                                                              this.antennaRelatedTOSTimeMultiplier,
                                                              this.sbContext.getSBType());
        
        // The suffixes " - Science" and " - Amp Cal" are appended to the generated name to tell
        // the two SBs of one science goal apart.
        scienceSB.setName(scienceSB.getName() + " - Science");
        memberOUS.add(scienceSB);
        
        return scienceSB;
        
    }
    
    private void generateTPAmpCalSB(final ScienceGoal sg, 
                                    final EnumSet<SBGenerationSchema> schemaToUseForSBGeneration, 
                                    final Collection<SchedBlock> memberOUS) {
        
        // This duplicates the assembly of the science SB, except that only calibration intermediate targets are used
        // The SB type is set to TPAMPCAL so that the AMPCAL gets assembled just like a Science SB
        this.sbContext.setSBType(SBGeneratorTemplate.SchedBlockType.TPAMPCAL);
        
        // The last argument is true here, so for user-defined calibration an amplitude query is
        // added whenever the user chose no amplitude calibrator; the science SB passes false and
        // gets none.
        List<IntermediateTarget> intermediateTargets = this.getCalibrationIntermediateTargets(sg, CALIBRATION_SB_CALIBRATIONS, 1, schemaToUseForSBGeneration, this.sbContext, true);
        final SchedBlock calibrationSB = this.assembleTPScienceSB(sg, 
                                                                  intermediateTargets,
                                                                  schemaToUseForSBGeneration,
                                                                  this.antennaRelatedTOSTimeMultiplier,
                                                                  this.sbContext.getSBType());

        calibrationSB.setName(calibrationSB.getName() + " - Amp Cal"); // We need to have a clear distinction for clarity - "- Calibration" would also do.
        memberOUS.add(calibrationSB);
        
        // Doppler target errors are swallowed for the AMPCAL SB only; the same call on the science
        // SB in getSchedBlocks lets the exception propagate.
        try {
            this.setObservingGroupDopplerTarget(calibrationSB);
        } catch (WizardSBGenerationException e) {
            // Ignored: a missing doppler target does not prevent the AMPCAL SB from being created
        }
        
        // This runs after the doppler targets are set, so the topocentric reference for delay
        // calibration targets overrides whatever that step chose.
        for(Target target : calibrationSB.getTarget()) {
            
            // Delay calibration targets of the AMPCAL SB use the topocentric doppler reference
            
            if(target.hasDelayCalParameters()) {
                target.getSpectralSpec().getFrequencySetup().setDopplerReference(FrequencySetup.DOPPLERREFERENCE_TOPO);
            }
            
        }
        
    }
        
    //The following set of methods concern themselves with the creation of intermediate targets
    
    /**
     * Returns a collection of intermediate targets representing either the targets retrieved by the system calibration queries,
     * or the calibration targets and queries selected by the user.
     * 
     * @param sg The science goal the SBs will be built for
     * @param expectedCalibrationIntents The calibration intents to create targets for
     * @param currentTuning The index of the current tuning
     * @param schemaToUseForSBGeneration The SB generation schema to use for the SB generation
     * @param sbContext The SB generation context
     * @param exactQueryPosition Whether an amplitude query is added when the user specified no amplitude calibrator
     * @return The intermediate target collection (either system calibration or user defined calibration)
     */
    private List<IntermediateTarget> getCalibrationIntermediateTargets(final ScienceGoal sg,
                                                                       final Collection<ObsType> expectedCalibrationIntents,
                                                                       final Integer currentTuning,
                                                                       final EnumSet<SBGenerationSchema> schemaToUseForSBGeneration,
                                                                       final SBGenerationContext sbContext,
                                                                       final boolean exactQueryPosition) {
        
        final List<IntermediateTarget> rt = new ArrayList<>();
        
        final CalibrationSetupParameters csp = sg.getCalibrationSetupParameters();
        
        // The system query path is taken when either system-defined flag is set; otherwise only
        // the user's own targets and queries are used.
        if(csp.isSystemDefinedCalibration() || csp.isAmplitudeSpecificSystemDefinedCalibration()){
            
            rt.addAll(this.getSystemCalIntermediateTargets(sg, expectedCalibrationIntents, currentTuning.intValue(), sbContext));
            
        } else {
            
            rt.addAll(this.getUserDefinedCalIntermediateTargets(sg, expectedCalibrationIntents, currentTuning.intValue(), exactQueryPosition));
        }
        
        sortTargets(rt);
        return rt;
    }
    
    
    private List<IntermediateTarget> getScienceIntermediateTargets(@NonNull final ScienceGoal sg, final int currentTuning){
        
        final List<IntermediateTarget> rt = new ArrayList<>();
        
        for(final TargetParameters target: sg.getTargetParameters()) {
            
            rt.addAll(IntermediateTargetFactory.getIntermediateTarget(
                    sg, target, sg.getSpectralSetupParameters(), this.array, this.getObservingGroupManager(), Integer.valueOf(currentTuning), this.sbContext));
        }
        
        sortTargets(rt);
        
        return rt;
    }
    
    /**
     * Returns the intermediate targets found by the system calibration queries for the expected calibration intents.
     * 
     * @param sg
     * @param expectedCalibrationIntents
     * @param currentTuning
     * @param sbContext
     * @return
     */
    private List<IntermediateTarget> getSystemCalIntermediateTargets(@NonNull final ScienceGoal sg, 
                                                                     @NonNull final Collection<ObsType> expectedCalibrationIntents,
                                                                     final int currentTuning,
                                                                     final SBGenerationContext sbContext) {
        
        final List<IntermediateTarget> rt = new ArrayList<>();
        
        final SkyCoordinates queryCentralCoordinates = sg.getKeyTargetParameters().getSourceCoordinates().getJ2000SkyCoordinates();
        
        final SpectralSetupParameters ssp = sg.getSpectralSetupParameters();
        
        for(final ObsType calIntent : this.getCalibrations(ssp, expectedCalibrationIntents)) {
            
            QuerySource qs = QuerySource.createQuerySource(calIntent.getCalIntent()); //get Calibration intent from obstype object
            qs.setKeyTargetParameters(sg.getKeyTargetParameters());
            // Delay and focus queries search a 45 degree radius, all other intents a 20 degree
            // radius.
            qs.setSearchRadius(Angle.createAngle(
                    calIntent.equals(ObsType.DELAY) || calIntent.equals(ObsType.FOCUS) ? 45 : 20, Angle.UNIT_DEG)); //set search radius
            
            /*
                Set the query center position. For the AMPCAL SB, instead of passing in the queryCentralCoordinates - which points
                at the science goal coordinates - we create a new default SkyCoordinates object.
            */
            if (SBGeneratorTemplate.SchedBlockType.TPAMPCAL.equals(sbContext.getSBType())) {
                // For the AMPCAL SB every supported intent shares one default query center instead
                // of the science goal position; any other intent is rejected with an exception.
                final SkyCoordinates center;
                switch(calIntent){
                    case DELAY:
                    case FOCUS:
                    case POINTING:
                    case AMPLITUDE:
                        // Only one query center for the AMPCAL SB.
                        center = SkyCoordinates.createSkyCoordinates();
                        qs.setQueryCenter(center);
                        break;
                    default: 
                        throw new WizardSBGenerationException("Unable to determine which sky coordinates to use for intent: it's not been defined");
                }
            } else {
                // A deep copy is passed so that each query holds its own center and no two queries
                // share the science goal's coordinate object.
                qs.setQueryCenter(queryCentralCoordinates.deepCopy()); 
            }
            
            qs.setMaxSources(100); //Set max sources to 100
            
            rt.addAll(IntermediateTargetFactory.getIntermediateTarget(
                    this.parentScienceGoal, qs, ssp, this.array, this.getObservingGroupManager(), Integer.valueOf(currentTuning), sbContext));
        
            // Every IntermediateTarget collected so far is rescanned on each intent pass, so
            // targets from earlier intents have their field source reference cleared again; only
            // check source, delay, pointing and focus targets are touched, never amplitude or
            // science ones.
            for(IntermediateTarget it : rt){
                for(Target t : it.getTargets()){
                    
                    if(t.hasCheckSourceCalParameters() || t.hasDelayCalParameters() || t.hasPointingCalParameters() || t.hasFocusCalParameters()){
                        
                        // Clear the field source reference of system calibration targets
                        t.getFieldSource().clearReference();
                    }
                }
            }
        }
        
        return rt;
    }
    
    private List<IntermediateTarget> getUserDefinedCalIntermediateTargets(@NonNull final ScienceGoal sg, 
                                                                          @NonNull final Collection<ObsType> expectedCalibrationIntents,
                                                                          final int currentTuning,
                                                                          final boolean forceAmplitudeCal){
        
        final List<IntermediateTarget> rt = new ArrayList<>();
                
        boolean iAmplitudeCalExists = false;
        
        // A pointing query centred on the key target is always added, whatever the user selected,
        // which is why user-chosen pointing targets and queries are skipped below.
        final QuerySource pointingQs = QuerySource.createQuerySource(QuerySource.INTENDEDUSE_POINTING);
        
        final SkyCoordinates queryCentralCoordinates = sg.getKeyTargetParameters().getSourceCoordinates().getJ2000SkyCoordinates();
        
        pointingQs.setSearchRadius(Angle.createAngle(20, Angle.UNIT_DEG));//set search radius
        pointingQs.setQueryCenter(queryCentralCoordinates.deepCopy());
        pointingQs.setMaxSources(100); //Set max sources to 100        
        rt.addAll(IntermediateTargetFactory.getIntermediateTarget(this.parentScienceGoal, 
                                                                  pointingQs, 
                                                                  sg.getSpectralSetupParameters(), 
                                                                  this.array, 
                                                                  this.getObservingGroupManager(), 
                                                                  Integer.valueOf(currentTuning), sbContext));
        
        final CalibrationSetupParameters csp = sg.getCalibrationSetupParameters();
        
        // If there are any manually chosen targets, turn them into IntermediateTargets...
        for(final CalibrationTargetParameters target : csp.getCalibrationTargetParameters()) {
            
            //Only targets whose obs type matches one of the expected intents are used.
            if(expectedCalibrationIntents.contains(target.getObsType())){
                
                // A user amplitude target or query counts as present only if AMPLITUDE is among
                // the expected intents, since entries for other intents are filtered out first.
                if(target.getObsType().equals(ObsType.AMPLITUDE)){
                    iAmplitudeCalExists = true;      //if amplitude wont have to make it later
                }
                
                if(!target.getObsType().equals(ObsType.POINTING)){//Pointing is taken care of above by the pointing query
                    rt.addAll(IntermediateTargetFactory.getIntermediateTarget(
                            this.parentScienceGoal, target, sg.getSpectralSetupParameters(), this.array, this.getObservingGroupManager(), Integer.valueOf(currentTuning), sbContext));
                }
            }
        }
        
        // ...and if there are any manually chosen query types, turn them into IntermediateTargets.
        for(final QuerySource qs : csp.getQuerySource()) {
            
            //Only queries whose obs type matches one of the expected intents are used.
            if(expectedCalibrationIntents.contains(qs.getObsType())){
                
                if(qs.getObsType().equals(ObsType.AMPLITUDE)){
                    iAmplitudeCalExists = true;      //if amplitude wont have to make it later
                }
                
                if(!qs.getObsType().equals(ObsType.POINTING)){//Pointing is taken care of above by the pointing query
                    rt.addAll(IntermediateTargetFactory.getIntermediateTarget(
                            this.parentScienceGoal, qs, sg.getSpectralSetupParameters(), this.array, this.getObservingGroupManager(), Integer.valueOf(currentTuning), sbContext));
                }
                
            }
        }
        
        // Unlike the pointing query, this amplitude query sets no search radius and uses the key
        // target coordinates directly rather than a copy.
        if(!iAmplitudeCalExists && forceAmplitudeCal){        // If there is no Amplitude calibrator specified by the user, a query of type amplitude will be run and the results saved
            final QuerySource amplitudeQs = QuerySource.createQuerySource(QuerySource.INTENDEDUSE_AMPLITUDE);
            amplitudeQs.setQueryCenter(sg.getKeyTargetParameters().getSourceCoordinates().getJ2000SkyCoordinates());
            amplitudeQs.setMaxSources(100);
            
            rt.addAll(IntermediateTargetFactory.getIntermediateTarget(
                    this.parentScienceGoal, amplitudeQs, sg.getSpectralSetupParameters(), this.array, this.getObservingGroupManager(), Integer.valueOf(currentTuning), sbContext));
        }
        
        return rt;
        
    }
    
    /**
     * Returns a new list, so adding FOCUS never changes the shared SCIENCE_SB_CALIBRATIONS or
     * CALIBRATION_SB_CALIBRATIONS constants.
     */
    private Collection<ObsType> getCalibrations(@NonNull final SpectralSetupParameters ssp, 
                                                @NonNull final Collection<ObsType> expectedCalibrationIntents) {
        
        // If BANDS_REQUIRING_FOCUS_CAL is an empty collection, then no focus calibration will be added to the query
        final Collection<ObsType> rt = new ArrayList<>(expectedCalibrationIntents);
        
        //FIXME This is something that should come from a config file somehow
        if(BANDS_REQUIRING_FOCUS_CAL.contains(ssp.getReceiverBand())) {
            rt.add(ObsType.FOCUS);
        }
        
        return rt;
    }
}
