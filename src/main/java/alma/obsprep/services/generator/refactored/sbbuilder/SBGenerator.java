package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;

import java.util.Collection;

/** Makes the scheduling blocks of one kind (array and purpose) for a science goal. */
public interface SBGenerator {

	/** The blocks for the goal, in groups that are post-processed together. */
	Collection<Collection<SchedBlock>> getSchedBlocks(ScienceGoal scienceGoal);
}
