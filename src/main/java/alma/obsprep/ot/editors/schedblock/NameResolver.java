package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.util.astro.Resolver;
import alma.valuetypes.SkyCoordinates;

import java.io.IOException;

import lombok.Getter;

/**
 * Looks up the position of a field source by its source name in the name service and writes it
 * (ICRS) into the source. The feedback tells the user what happened.
 */
public class NameResolver {

	/**
	 * This holds the outcome of the last resolve call. Every path of resolve sets it, and it is
	 * null before the first call.
	 */
	@Getter
	private ObservingToolGui.FeedbackInfo feedback;

	/**
	 * @return the Resolver that found the source, or null when it was not found (see getFeedback)
	 */
	public Object resolve(FieldSource fs) {
		// A null source and a blank name both end here without any lookup.
		if (fs == null || fs.getSourceName().isBlank()) {
			feedback = new ObservingToolGui.FeedbackInfo("No source name to resolve", "");
			return null;
		}
		Resolver resolver = new Resolver(fs.getSourceName());
		try {
			// false means no name server knows the name. An IOException means the lookup itself
			// failed. Neither case changes the source.
			if (!resolver.resolve()) {
				feedback = new ObservingToolGui.FeedbackInfo("Unknown source " + fs.getSourceName(), "No name server knows it");
				return null;
			}
		} catch (IOException e) {
			feedback = new ObservingToolGui.FeedbackInfo("Cannot resolve " + fs.getSourceName(), e.getMessage());
			return null;
		}
		// Coordinates are written only after a successful lookup, always in ICRS degrees.
		fs.getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(resolver.getRaDegrees(), resolver.getDecDegrees(),
				SkyCoordinates.SYSTEM_ICRS);
		feedback = new ObservingToolGui.FeedbackInfo("Resolved " + fs.getSourceName() + " by " + resolver.getNameServer(),
				resolver.getRaDegrees() + " " + resolver.getDecDegrees() + " (ICRS, deg)");
		return resolver;
	}
}
