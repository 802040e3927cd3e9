package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.NonNull;

/** Chooses the post-processing that a group of blocks generated together needs as a whole. */
public final class ArraySBGroupPostProcessorFactory {

	/** Post-processes a group of blocks together. */
	public interface ArraySBGroupPostProcessorInterface {
		void postProcessSBArrayGroup(Collection<SchedBlock> group, ScienceGoal goal);
	}

	private ArraySBGroupPostProcessorFactory() {
	}

	/**
	 * A group holding 12-m extended and 7-m blocks observed simultaneously: each block names the
	 * blocks of the other array as simultaneous ones. Other groups need nothing.
	 */
	public static Optional<ArraySBGroupPostProcessorInterface> getSBGroupPostProcessor(@NonNull Collection<SchedBlock> group) {
		// A group lacking either 12-m extended or 7-m blocks needs no post-processing.
		boolean twelve = group.stream().anyMatch(SchedBlock::is12mExtendedArraySB);
		boolean seven = group.stream().anyMatch(SchedBlock::isACA7mArraySB);
		if (!twelve || !seven) {
			return Optional.empty();
		}
		return Optional.of((sbs, goal) -> {
			// Checked when the processor runs, so a mixed group of a non-simultaneous goal is left
			// untouched.
			if (!goal.getPerformanceParameters().isSimultaneous12and7Observation()) {
				return;
			}
			List<SchedBlock> twelves = sbs.stream().filter(SchedBlock::is12mExtendedArraySB).collect(Collectors.toList());
			List<SchedBlock> sevens = sbs.stream().filter(SchedBlock::isACA7mArraySB).collect(Collectors.toList());
			// Linked both ways: each 12-m block names every 7-m block, and each 7-m block names
			// every 12-m block.
			link(twelves, sevens);
			link(sevens, twelves);
		});
	}

	private static void link(List<SchedBlock> from, List<SchedBlock> to) {
		for (SchedBlock sb : from) {
			// UIDs already listed are skipped, so running again adds no duplicates.
			List<String> known = List.of(sb.getSchedulingConstraints().getSimultaneousSbUid());
			to.stream().map(SchedBlock::getEntityID).filter(id -> !known.contains(id)).forEach(sb.getSchedulingConstraints()::addSimultaneousSbUid);
		}
	}
}
