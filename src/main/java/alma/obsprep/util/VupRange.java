package alma.obsprep.util;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;

/**
 * A range of value-unit pairs (frequencies, angles, ...).
 */
public class VupRange<T extends AbstractDoubleWithUnit> extends Range<T> {

	public VupRange(T a, T b) {
		super(a, b);
	}

	/** True when the two ranges share at least one value. */
	boolean overlaps(VupRange<T> other) {
		// Touching ends count as overlapping: [1, 2] and [2, 3] overlap.
		return low.compareTo(other.high) <= 0 && other.low.compareTo(high) <= 0;
	}
}
