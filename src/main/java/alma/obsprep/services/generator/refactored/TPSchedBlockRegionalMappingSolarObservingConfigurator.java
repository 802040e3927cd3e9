/*
 * Turns a total-power solar schedule block into a regional-mapping layout with three science
 * observing groups. configureSB runs three steps in a fixed order. First, the existing group at
 * index 1 and its science targets are relabelled as full disc. Next, a new group gets a copy of
 * that group's science target, pointed at an ephemeris source and given a square fill pattern.
 * Last, another new group reuses the first science target for a second full-disc pass. All steps
 * mutate the same SchedBlock.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.FillPattern;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.etc.SolarExecutionTimeCalculator;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
class TPSchedBlockRegionalMappingSolarObservingConfigurator implements SchedBlockConfiguratorInterface {
    @NonNull private final SchedBlock sb;
    /**
     * Supplies t_int_EB, from which the regional-mapping integration time is derived.
     */
    @NonNull private final SolarExecutionTimeCalculator.SolarExecutionTimeResult solarExecutionTimeResult;

    @Override
    public void configureSB() {
        // OG2 runs first so that group 1 is already relabelled and its targets' references set
        // before OG3 copies its science target.
        configureOG2ForRegionalMapping();
        configureOG3ForRegionalMapping();
        configureOG4ForRegionalMapping();
    }

    private void configureOG3ForRegionalMapping() {
        // The freshly created group becomes the regional-mapping group; its target is copied from
        // group 1.
        var observingGroup = sb.createObservingGroup();
        observingGroup.setName("Science (regional mapping)");
        var orderedTargets = sb.getObservingGroup(1)
                .getAllOrderedTargets(ScienceParameters.scienceParametersFilter);
        // Exactly one ordered science target must be in group 1; zero or several abort generation.
        if (orderedTargets.isEmpty() || orderedTargets.size() != 1) {
            throw new WizardSBGenerationException("Only 1 solar field source is expected in OG2");
        }
        var sourceTarget = orderedTargets.get(0);
        // Create a new target, which is a duplicate of sourceTarget but with an Ephemeris field source
        var newTarget = Target.duplicateTarget(sb, sourceTarget, "Ephemeris", "Ephemeris SS", "Science Parameters (regional mapping)");
        FieldSource fs = newTarget.getFieldSource();
        // Distinguishes the copy from the full-disc source, which OG2 names Sun_full.
        fs.setSourceName("Sun_reg");
        fs.setSolarSystemObject(FieldSource.SOLARSYSTEMOBJECT_EPHEMERIS);
        // Ephemeris and mapping diameter both come from the first target parameters of the
        // generation context's goal.
        var ap = sb.getSbGenerationContext().getGoal().getTargetParameters()[0];
        var sep = ap.getSourceEphemeris();
        fs.setSourceEphemeris(sep);
        newTarget.getFirstScienceParameters().ifPresent((sp) -> {
            // Regional integration is the execution-block integration time less 400 s; for
            // example, a t_int_EB of 1000 s gives 600 s. Only the first science parameter set is
            // changed.
            sp.setIntegrationTime(IntTimeSource.of(solarExecutionTimeResult.t_int_EB.minus(Time.createTimeSec(400))));
        });
        // Finish creating newTarget
        sb.addTarget(newTarget);
        // Let's create an OrderedTarget, attach the newTarget we just created to OG3
        var newOTarget = OrderedTarget.createOrderedTarget();
        newOTarget.setTarget(newTarget);
        newOTarget.setIndex(1);
        observingGroup.addOrderedTarget(newOTarget);
        // Gives the copy's first reference the same horizon offset and timing as the full-disc
        // targets.
        configureRegionalMappingReferencePosition(newTarget.getFieldSource());
        // Only a fill pattern can carry the square extent set below; any other pattern aborts
        // generation.
        if (!(fs.getFieldPattern() instanceof FillPattern)) {
            throw new WizardSBGenerationException("Field pattern for TP regional mapping should be a fill pattern");
        }
        FillPattern fp = (FillPattern) fs.getFieldPattern();
        var diameter = ap.getSolarMappingDiameter();
        // Both sides take the goal's solar mapping diameter, so the mapped region is a square of
        // that size.
        fp.setLatitudeLength(diameter.deepCopy());
        fp.setLongitudeLength(diameter.deepCopy());
        observingGroup.setMainTarget(newTarget);
    }

    private void configureOG4ForRegionalMapping() {
        var observingGroup = sb.createObservingGroup();
        observingGroup.setName("Science (full disc)");
        var newOTarget = OrderedTarget.createOrderedTarget();
        // Reuses the first target from getScienceTargets as is, without making a copy.
        var sourceTarget = sb.getScienceTargets().get(0);
        newOTarget.setTarget(sourceTarget);
        newOTarget.setIndex(1);
        observingGroup.addOrderedTarget(newOTarget);
        observingGroup.setMainTarget(sourceTarget);
    }

    private void configureOG2ForRegionalMapping() {
        // Process targets
        for (Target target: sb.getScienceTargets()) {
            FieldSource fs = target.getFieldSource();
            // Exactly one reference is required, since configureRegionalMappingReferencePosition
            // edits only reference 0.
            if (fs.getReferenceCount() != 1) {
                throw new WizardSBGenerationException("There should be a single TP reference position");
            }
            target.getScienceParametersCollection()
                    .stream()
                    .forEach((sp) -> {
                        sp.setName("Science parameters (full disc)");
                        // Every science parameter set on every science target gets a fixed 200 s
                        // integration.
                        sp.setIntegrationTime(IntTimeSource.of(Time.createTimeSec(200)));
                    });
            configureRegionalMappingReferencePosition(fs);
        }
        // Process observing group
        var observingGroup = sb.getObservingGroup(1);
        observingGroup.setName("Science (full disc)");
        var orderedTargets = observingGroup.getAllOrderedTargets(ScienceParameters.scienceParametersFilter);
        // Renames only field sources reached through group 1's ordered science targets.
        orderedTargets.stream()
                .forEach(scienceTarget -> scienceTarget.getFieldSource().setSourceName("Sun_full"));
    }

    private void setReferencePositionTimingParameters(@NonNull Reference referencePosition) {
        referencePosition.setIntegrationTime(Time.createTimeSec(10.0));
        referencePosition.setSubScanDuration(Time.createTimeSec(9.216));
    }

    private void configureRegionalMappingReferencePosition(@NonNull FieldSource fieldSource) {
        // Edits only the first reference, so callers must ensure at least one exists.
        var referencePosition = fieldSource.getReference(0);
        setReferencePositionTimingParameters(referencePosition);
        SkyCoordinates sc = referencePosition.getReferenceCoordinates();
        // Switches the reference to the horizon frame and sets only its longitude; latitude is
        // left as it was.
        sc.setSystem(SkyCoordinates.SYSTEM_HORIZON);
        sc.setLongitude(Longitude.createLongitude(2.0, Longitude.UNIT_DEG)); // Offset by 2deg in longitude (horizon system)
    }

}
