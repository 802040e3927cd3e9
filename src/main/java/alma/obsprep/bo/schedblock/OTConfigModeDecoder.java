package alma.obsprep.bo.schedblock;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * Knows which correlator configuration modes (by mode number) the telescope offers; filled from
 * the observatory capabilities.
 */
public final class OTConfigModeDecoder {

	private static final OTConfigModeDecoder INSTANCE = new OTConfigModeDecoder();

	/**
	 * The set is volatile and replaced whole, so readers see the old set or the new one, never a
	 * partial one. It is empty until filled.
	 */
	private volatile Set<Integer> availableModes = Collections.emptySet();

	private OTConfigModeDecoder() {
	}

	public static OTConfigModeDecoder getInstance() {
		return INSTANCE;
	}

	public void setAvailableModes(Set<Integer> modes) {
		// Copied into a sorted, unmodifiable set, so later changes to the argument do not show and
		// iteration is ascending. A null set throws.
		availableModes = Collections.unmodifiableSet(new TreeSet<>(modes));
	}

	/** The offered mode numbers, in ascending order. */
	public Set<Integer> getAvailableModes() {
		return availableModes;
	}

}
