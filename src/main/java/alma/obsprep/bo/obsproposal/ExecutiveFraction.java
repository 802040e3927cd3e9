package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.ExecutiveFractionT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

import java.util.List;

/** The share (0 to 1) of the observing time charged to one executive. */
public class ExecutiveFraction extends BusinessObject {

	/**
	 * Immutable, so the list handed out by getKnownNameList cannot be changed by callers.
	 */
	private static final List<String> KNOWN_NAMES = List.of("CL", "EA", "EU", "NA", "OTHER");

	public ExecutiveFraction(ExecutiveFractionT element) {
		super(element);
	}

	/**
	 * The name and value are stored as given. Nothing here checks the name against the known names
	 * or the value against 0 to 1.
	 */
	public static ExecutiveFraction createExecutiveFraction(String name, double value) {
		ExecutiveFractionT element = new ExecutiveFractionT();
		element.setName(name);
		element.setValue(value);
		ExecutiveFraction fraction = new ExecutiveFraction(element);
		fraction.initAsNew();
		return fraction;
	}

	/** The names of the executives that time can be charged to. */
	public static List<String> getKnownNameList() {
		return KNOWN_NAMES;
	}
}
