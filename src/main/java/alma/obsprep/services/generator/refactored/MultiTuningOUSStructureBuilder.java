package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ousgenerator.OUSGenerator;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

/**
 *
 * This class is used to split and process science goals with multiple tunings by creating 
 * separate groups of OUSes, one for each tuning.
 *
 * 
 */
public class MultiTuningOUSStructureBuilder extends OUSStructureBuilder implements OUSStructureBuilderInterface {
    public MultiTuningOUSStructureBuilder(OUSGenerator ousGenerator, ObsUnitSet rootOUS, ScienceGoal scienceGoal) {
        super(ousGenerator, rootOUS, scienceGoal);
    }

    @Override
    public void createOUSStructure(
            final SchedBlockPostProcessor processor,
            final Collection<ScienceGoal> children,
            final Integer visitCount,
            final Boolean useCallibrationSoftware,
            final Boolean avoidSelfCalibration)
    {
        throw new UnsupportedOperationException("This method is not completed");
    }

    /**
     * Helper method responsible for creating ObsUnitSet groupings and MemberObsUnitSets for SchedBlocks.
     * 
     * Each group gets a GroupingObsUnitSet and a MemberObsUnitSet that holds the group's SchedBlocks.
     */
    private void addMultiTuningSBsToOUSes(
            Integer visitCount,
            PerformanceParameters perfParam,
            Boolean copyCalLoadsToSchedBlock,
            int index,
            ScienceGoal sg,
            Collection<Collection<SchedBlock>> schedBlockGroups,
            SchedBlockPostProcessor processor)
    {
        // The counter is shared across all groups and goes up once per SchedBlock. For example,
        // two groups of two SBs get the names Tuning Group 1 to 4.
        int tuningGroupNumber = 1; // Iterator over tuning groups

        // Create a new ObsUnitSet for each group, with the member tuning being the ObsUnitSet children.
        for (Collection<SchedBlock> group : schedBlockGroups) {
            // One member OUS is fetched per group and receives every SchedBlock of that group.
            ObsUnitSet memberOUS = ousGenerator.getMemberOUS();
            Collection<String> allArrays = new ArrayList<>();
            String targetName = "Unknown";

            // Create a new ObusUnitSet for the group of SchedBlocks
            final ObsUnitSet groupOUS = ousGenerator.getGroupOUS();
            // The group OUS is attached to the root before any of its SchedBlocks are processed.
            rootOUS.addObsUnitSet(groupOUS);
            // Attach the member group to the group
            groupOUS.addObsUnitSet(memberOUS);

            for (SchedBlock schedBlock: group) {
                schedBlock.setObsUnitSet(rootOUS); //Add the ObsUnitSet into the SchedBlock //MUST BE DONE FIRST!!!!
                schedBlock.setStatus(memberOUS.getStatus()); // Add the Status from the memberOUS.
                memberOUS.addSchedBlock(schedBlock);

                // Get the target name from the SchedBlock for human inspection of the BusinessKeys.xml doc.
                try {//TODO: to move to the constructor
                    // A null anywhere in this chain leaves targetName as "Unknown" or as the
                    // previous SB's name.
                    targetName = schedBlock.getSchedulingConstraints().getRepresentativeTarget().getFieldSource().getSourceName();
                } catch (NullPointerException npe) {
                    Log.logger(MultiTuningOUSStructureBuilder.class).warning("targetName is not set when it should be when determining the rep. target.");
                }

                // Add the array here, so that at the end we can check if the OUS has two different array designations
                allArrays.add(schedBlock.getObsUnitControl().getArrayRequested());

                // The constraint type comes from index, not from the SB, so every SB here gets the
                // same type. Any other type throws WizardSBGenerationException and stops
                // generation.
                final PerformanceParameters.TemporalConstraintType type = perfParam.getTemporalConstraintType(index);
                switch (type) {
                    case SINGLE_VISIT:
                        addSingleVisitTemporalConstraintsToSB(schedBlock, sg);
                        break;
                    case MULTIPLEVISIT_SPECIFIC_DATES:
                        addMultipleVisitSpecificTimeTemporalConstraintsToSB(index, schedBlock, sg);
                        break;
                    case MULTIPLEVISIT_RELATIVEDATES:
                        addMultipleVisitRelativeTimeTemporalConstraintsToSB(index, schedBlock, sg);
                        break;
                    default:
                        throw new WizardSBGenerationException("Unable to process time constraint type of " + type);
                }

                // This Boolean is unboxed, so it must not be null.
                if (copyCalLoadsToSchedBlock) {
                    addContinuousMonitoringTemporalConstraintsToSB(index, schedBlock, sg);
                }

                String detectedArray = "unknown";
                
                // Starting from "unknown", each array requested so far in this group goes through
                // Array.getArray. The result sets the member OUS's requested array.
                for (String array: allArrays) {
                    detectedArray = Array.getArray(array, detectedArray).toString();
                }
                // Each SchedBlock must already have observing group 1.
                schedBlock.getObservingGroup(1).setName("Tuning Group " + (tuningGroupNumber++));

                memberOUS.getObsUnitControl().setArrayRequested(Array.getArray(detectedArray).name.toString());

                // Let the generator process each SB (a group of 1)
                processor.postProcessSBGroup(visitCount, perfParam, copyCalLoadsToSchedBlock, index, sg, groupOUS, ImmutableList.of(ImmutableList.of(schedBlock)), Optional.empty());

                // Set the name of the OUS appropriately to aid with viewing an OPT file so the order structure can be seen.
                if (visitCount > 1) {
                    // The visit label is one-based, so index 0 gives "Visit 1". visitCount is
                    // unboxed and must not be null.
                    memberOUS.setName("Member OUS (" + targetName + ")  - Visit " + (index + 1) + ")");
                } else {
                    memberOUS.setName("Member OUS (" + targetName + ")");
                }
            }
        }
    }
}
