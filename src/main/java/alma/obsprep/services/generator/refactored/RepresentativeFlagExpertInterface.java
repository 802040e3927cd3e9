package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.SchedBlock;

/** Decides which spectral windows of a block are representative. */
public interface RepresentativeFlagExpertInterface {

	/**
	 * The flags are changed in place on the given block. Nothing is returned.
	 */
	void setSPWRepresentativeFlag(SchedBlock sb);
}
