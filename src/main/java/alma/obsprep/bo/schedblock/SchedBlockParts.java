package alma.obsprep.bo.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;

import java.util.UUID;
import java.util.function.Function;

/**
 * Helpers for the parts of a scheduling block that refer to each other by entity part id: a
 * reference is stored as the id and resolved among the parts of the scheduling block; a part that
 * is not in a scheduling block yet is reached through the object it was given.
 */
public final class SchedBlockParts {

	private SchedBlockParts() {
	}

	public static String newPartId() {
		// This is "X" followed by the 32 hex digits of a random UUID without dashes, 33 characters
		// in all.
		return "X" + UUID.randomUUID().toString().replace("-", "");
	}

	/** The scheduling block an object lies in, or null. */
	public static SchedBlock schedBlockOf(BusinessObject bo) {
		// The walk includes the object itself. A null object gives null.
		for (BusinessObject at = bo; at != null; at = at.getParent()) {
			if (at instanceof SchedBlock) {
				return (SchedBlock) at;
			}
		}
		return null;
	}

	/**
	 * The part with the given id: looked up among the parts of the scheduling block of from, or the
	 * given object when it has that id and the scheduling block does not hold it.
	 */
	public static <P extends BusinessObject> P resolve(BusinessObject from, String id, P given, Function<SchedBlock, P[]> parts,
			Function<P, String> idOf) {
		// A null id resolves to null without any lookup.
		if (id == null) {
			return null;
		}
		SchedBlock sb = schedBlockOf(from);
		if (sb != null) {
			// Parts of the scheduling block take precedence over the given object. With duplicate
			// ids, the first match wins.
			for (P p : parts.apply(sb)) {
				if (id.equals(idOf.apply(p))) {
					return p;
				}
			}
		}
		// The given object is used only while its own id still equals the stored one.
		return given != null && id.equals(idOf.apply(given)) ? given : null;
	}
}
