package alma.obsprep.services.generator.refactored;

/** Adapts a generated block to a kind of observation (such as the Sun). */
public interface SchedBlockConfiguratorInterface {

	/**
	 * Takes and returns nothing, so the implementation must hold the block it adapts.
	 */
	void configureSB();
}
