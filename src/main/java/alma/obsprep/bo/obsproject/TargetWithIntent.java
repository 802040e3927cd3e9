package alma.obsprep.bo.obsproject;

import alma.obsprep.services.generator.refactored.ObsType;

/** A source to observe in a generated scheduling block, with what it is observed for. */
public interface TargetWithIntent {

	/**
	 * The type of observation made of this source in the generated scheduling block.
	 */
	ObsType getObsType();
}
