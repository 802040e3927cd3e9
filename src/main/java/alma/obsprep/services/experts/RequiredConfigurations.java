package alma.obsprep.services.experts;

import java.util.Optional;

/** The 12-m configurations recommended for a goal: the best extended one and, when its scales need it, a compact one. */
public class RequiredConfigurations {

	private final Configuration best12mExtConfig;
	/**
	 * Empty when no compact configuration was needed or one could not be found.
	 */
	private final Optional<Configuration> twelveMetreCompactConfig;

	public RequiredConfigurations(Configuration best12mExtConfig, Optional<Configuration> twelveMetreCompactConfig) {
		this.best12mExtConfig = best12mExtConfig;
		this.twelveMetreCompactConfig = twelveMetreCompactConfig;
	}

	public Configuration getBest12mExtConfig() {
		return best12mExtConfig;
	}

	/**
	 * Throws rather than returning null, naming the extended configuration.
	 */
	public Configuration getTwelveMetreCompactConfig() throws SchedBlockExpert.UnableToDetermine12mCompactConfiguration {
		return twelveMetreCompactConfig.orElseThrow(() -> new SchedBlockExpert.UnableToDetermine12mCompactConfiguration(
				"No compact configuration goes with " + best12mExtConfig.getName()));
	}
}
