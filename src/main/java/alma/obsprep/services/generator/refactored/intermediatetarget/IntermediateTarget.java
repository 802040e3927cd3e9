package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.Target;

import java.util.List;

/**
 * The targets that one source (a science target, a calibrator or a calibrator query) gives a
 * scheduling block, with their places in the observing groups, before the block exists.
 */
public interface IntermediateTarget {

	/** The targets to add to the block (several for an ephemeris object). */
	List<Target> getTargets();

	/** The targets in observing order. */
	List<OrderedTarget> getOrderedTargets();

	/** The representative target of the block, or null when this source gives none. */
	Target getRepresentativeTarget();

	/** Where the targets come in the observing order: lower first. */
	int getTargetPriority();

	/** Takes over the targets and order of another intermediate target. */
	void useAsTemplate(IntermediateTarget intermediateTarget);
}
