package alma.obsprep.services.experts;

import alma.valuetypes.Angle;

import java.util.Optional;

import lombok.Getter;
import lombok.Setter;

/** A configuration chosen for a goal, with the angular resolution it achieves. */
@Getter
@Setter
public class MatchedConfiguration {
	/**
	 * Starts empty rather than null, until a configuration is chosen.
	 */
	private Optional<Configuration> configuration = Optional.empty();
	private Angle configurationAR;
}
