package alma.obsprep.services.experts;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Optional;

/**
 * The configuration sets a science goal can be scheduled with.
 */
public class ScienceGoalConfigurations<T extends ConfigurationSet> extends ArrayList<T> {

	private static final long serialVersionUID = 3198251398271932513L;

	/** A list of configurations (a plain class, so that it keeps its element type on a raw ScienceGoalConfigurations). */
	public static class ConfigurationList extends ArrayList<Configuration> {
		private static final long serialVersionUID = -6521650457207843178L;
	}

	/** The extended (TM1) configurations of the sets, each once, in set order. */
	public ConfigurationList getExtendedConfigurations() {
		ConfigurationList result = new ConfigurationList();
		// Sets without a TM1 configuration are skipped. Repeats (by equals) keep their first
		// place.
		stream().map(ConfigurationSet::getTM1Configuration).flatMap(Optional::stream).distinct().forEach(result::add);
		return result;
	}

	/** The extended (TM1) configuration with the longest baseline. */
	public Configuration getMostExtendedTM1Configuration() throws Configuration.UnableToDetermineConfigurationException {
		// An empty list throws. Of equal baselines the first in set order wins.
		return getExtendedConfigurations().stream().max(Comparator.comparingDouble(Configuration::getMaxBaseline))
				.orElseThrow(() -> new Configuration.UnableToDetermineConfigurationException("No 12-m extended configuration is scheduled"));
	}

	/** The compact (TM2) configurations of the sets, each once, in set order. */
	public ConfigurationList getCompactConfigurations() {
		ConfigurationList result = new ConfigurationList();
		// Sets without a TM2 configuration are skipped. Repeats keep their first place.
		stream().map(ConfigurationSet::getTM2Configuration).flatMap(Optional::stream).distinct().forEach(result::add);
		return result;
	}
}
