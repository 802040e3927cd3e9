package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ousgenerator.OUSGenerator;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SchedBlockType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.NonNull;

/**
 * Builds the standard structure of a goal: for each clustered goal and visit, one member set per
 * array under the root set (the 12-m extended configuration, its compact configuration, the 7-m
 * array and the total power array as the goal asks); with simultaneous 12-m and 7-m observing those
 * two share a member set. Each visit's blocks are then post-processed together.
 */
public class OUSStructureBuilder implements OUSStructureBuilderInterface {

	protected final OUSGenerator ousGenerator;
	protected final ObsUnitSet rootOUS;
	protected final ScienceGoal scienceGoal;

	public OUSStructureBuilder(@NonNull OUSGenerator ousGenerator, @NonNull ObsUnitSet rootOUS, @NonNull ScienceGoal scienceGoal) {
		this.ousGenerator = ousGenerator;
		this.rootOUS = rootOUS;
		this.scienceGoal = scienceGoal;
	}

	@Override
	public void createOUSStructure(SchedBlockPostProcessor processor, Collection<ScienceGoal> children, Integer visitCount,
			Boolean useCallibrationSoftware, Boolean avoidSelfCalibration) {
		PerformanceParameters performance = scienceGoal.getPerformanceParameters();
		boolean simultaneous = performance.isSimultaneous12and7Observation();
		for (ScienceGoal sg : children) {
			for (int visit = 0; visit < visitCount; visit++) {
				// Each visit builds its own member sets, so nothing is shared between visits or
				// between clustered goals.
				Map<SchedBlockType, ObsUnitSet> members = new EnumMap<>(SchedBlockType.class);
				// Keeps the member sets in the order they were created. The processor receives
				// this map only when 12-m and 7-m observe simultaneously.
				Map<ObsUnitSet, Collection<SchedBlock>> memberSBs = new LinkedHashMap<>();
				List<Collection<SchedBlock>> groups = new ArrayList<>();
				List<SchedBlock> simultaneousGroup = new ArrayList<>();
				for (SchedBlockType type : getSchedBlockTypes(sg)) {
					// With simultaneous observing, the 7-m blocks reuse the extended 12-m member
					// set. getSchedBlockTypes always lists the extended 12-m type before ACA7M, so
					// that set already exists when ACA7M comes. A stand-alone ACA goal has no 12-m
					// entry, so it gets a set of its own.
					boolean shared = simultaneous && (type == SchedBlockType.TWELVEMEXTENDEDCONFIGURATION || type == SchedBlockType.ACA7M);
					ObsUnitSet member = shared && members.containsKey(SchedBlockType.TWELVEMEXTENDEDCONFIGURATION)
							? members.get(SchedBlockType.TWELVEMEXTENDEDCONFIGURATION) : ousGenerator.getMemberOUS();
					// A shared set is configured and attached to the root only once.
					if (!memberSBs.containsKey(member)) {
						// A null flag counts as false, here and for self-calibration.
						member.setRunSciencePipeline(Boolean.TRUE.equals(useCallibrationSoftware));
						if (Boolean.TRUE.equals(avoidSelfCalibration)) {
							member.setNote("The data are not to be self-calibrated.");
						}
						rootOUS.addObsUnitSet(member);
						memberSBs.put(member, new ArrayList<>());
					}
					members.put(type, member);
					for (Collection<SchedBlock> group : SBGeneratorTemplate.getSBGenerator(type, sg).getSchedBlocks(sg)) {
						for (SchedBlock sb : group) {
							addSBToMemberOUS(sb, member, sg, visit, visitCount);
							memberSBs.get(member).add(sb);
						}
						// Shared blocks are pooled into one group. Other groups are kept only when
						// they are not empty.
						if (shared) {
							simultaneousGroup.addAll(group);
						} else if (!group.isEmpty()) {
							groups.add(group);
						}
					}
				}
				if (!simultaneousGroup.isEmpty()) {
					// The pooled 12-m and 7-m group always comes first in the groups handed to the
					// processor.
					groups.add(0, simultaneousGroup);
				}
				processor.postProcessSBGroup(visitCount, performance, false, visit, sg, rootOUS, groups,
						simultaneous ? Optional.of(memberSBs) : Optional.empty());
			}
		}
	}

	/** The kinds of block a clustered goal needs, the principal array first. */
	protected List<SchedBlockType> getSchedBlockTypes(@NonNull ScienceGoal sg) {
		List<SchedBlockType> types = new ArrayList<>();
		PerformanceParameters performance = sg.getPerformanceParameters();
		if (sg.isStandAloneACA()) {
			types.add(SchedBlockType.ACA7M);
		} else {
			// The principal array comes first. createOUSStructure relies on this order to share
			// the 12-m set with the 7-m blocks.
			types.add(SchedBlockType.TWELVEMEXTENDEDCONFIGURATION);
			try {
				if (sg.getNumberOf12MAntennaConfigurations() > 1) {
					types.add(SchedBlockType.TWELVEMCOMPACTCONFIGURATION);
				}
			} catch (InvalidObsProgramParametersException e) {
				// Only the message of the checked exception is carried into the unchecked one.
				throw new WizardSBGenerationException("Unable to determine the 12-m configurations: " + e.getMessage());
			}
			if (performance.getUseACA()) {
				types.add(SchedBlockType.ACA7M);
			}
		}
		// Total power is added whether or not the goal is stand-alone ACA.
		if (performance.getUseTP()) {
			types.add(SchedBlockType.TPSCIENCE);
		}
		return types;
	}

	/** Puts a block into a member set, with the set's status and requested array and the visit's time constraints. */
	private void addSBToMemberOUS(SchedBlock sb, ObsUnitSet member, ScienceGoal sg, int visit, int visitCount) {
		sb.setObsUnitSet(member);
		sb.setStatus(member.getStatus());
		member.addSchedBlock(sb);
		// The first block of a set is combined with "unknown". Later blocks are combined with the
		// array the set already requests.
		String detected = member.getSchedBlockCount() == 1 ? "unknown" : member.getObsUnitControl().getArrayRequested();
		member.getObsUnitControl().setArrayRequested(Array.getArray(sb.getObsUnitControl().getArrayRequested(), detected).getName());
		String target = sb.getSchedulingConstraints().getRepresentativeTarget() == null ? sg.getNameOrDefault()
				: sb.getSchedulingConstraints().getRepresentativeTarget().getFieldSource().getSourceName();
		// The name is rewritten for every block added, so the last block's target names the set.
		// For example, visit 0 of 3 gives "Member OUS (src) - Visit 1". A single visit gets no
		// suffix.
		member.setName("Member OUS (" + target + ")" + (visitCount > 1 ? " - Visit " + (visit + 1) : ""));
		switch (sg.getPerformanceParameters().getTemporalConstraintType(visit)) {
		case SINGLE_VISIT:
			addSingleVisitTemporalConstraintsToSB(sb, sg);
			break;
		case MULTIPLEVISIT_SPECIFIC_DATES:
			addMultipleVisitSpecificTimeTemporalConstraintsToSB(visit, sb, sg);
			break;
		// Every other temporal constraint type ends up here.
		default:
			addMultipleVisitRelativeTimeTemporalConstraintsToSB(visit, sb, sg);
		}
	}

	/** A single visit is executed once, at any time: the block does not repeat indefinitely. */
	protected void addSingleVisitTemporalConstraintsToSB(@NonNull SchedBlock sb, @NonNull ScienceGoal sg) {
		sb.getSchedBlockControl().setIndefiniteRepeat(false);
	}

	/** Visits on given dates need the dates of the visit, which the goal does not hold. */
	protected void addMultipleVisitSpecificTimeTemporalConstraintsToSB(int visit, @NonNull SchedBlock sb, @NonNull ScienceGoal sg) {
		// This always throws here, so generation of such a goal fails unless a subclass overrides
		// this method.
		throw new WizardSBGenerationException("The science goal " + sg.getNameOrDefault() + " gives no dates for visit " + (visit + 1));
	}

	/** Visits at relative times need the intervals between visits, which the goal does not hold. */
	protected void addMultipleVisitRelativeTimeTemporalConstraintsToSB(int visit, @NonNull SchedBlock sb, @NonNull ScienceGoal sg) {
		// This always throws here, so generation of such a goal fails unless a subclass overrides
		// this method.
		throw new WizardSBGenerationException("The science goal " + sg.getNameOrDefault() + " gives no interval before visit " + (visit + 1));
	}

	/** A monitoring visit is one execution of the block. */
	protected void addContinuousMonitoringTemporalConstraintsToSB(int visit, @NonNull SchedBlock sb, @NonNull ScienceGoal sg) {
		sb.getSchedBlockControl().setIndefiniteRepeat(false);
		sb.getSchedBlockControl().setExecutionCount(1);
	}
}
