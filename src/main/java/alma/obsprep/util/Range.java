package alma.obsprep.util;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;

/**
 * A closed range [low, high] of values of one kind. The ends are copies of the values given, in
 * either order.
 */
public class Range<T extends AbstractDoubleWithUnit> {

	protected final T low;
	protected final T high;

	public Range(T a, T b) {
		// The order comes from compareTo, so Range(b, a) has the same ends as Range(a, b).
		boolean ordered = a.compareTo(b) <= 0;
		this.low = (ordered ? a : b).deepCopy();
		this.high = (ordered ? b : a).deepCopy();
	}

	public T getLow() {
		return low;
	}

	public T getHigh() {
		return high;
	}

	/** True when low <= value <= high. */
	public boolean contains(T value) {
		// Both ends are included: contains(low) and contains(high) are true.
		return low.compareTo(value) <= 0 && value.compareTo(high) <= 0;
	}

	/** The value itself when inside, otherwise (a copy of) the nearer end. */
	public T clip(T value) {
		if (value.compareTo(low) < 0) {
			return low.deepCopy();
		}
		if (value.compareTo(high) > 0) {
			return high.deepCopy();
		}
		// A value inside the range comes back as the same object, not a copy.
		return value;
	}

	/** The middle, in the unit of low. */
	@SuppressWarnings("unchecked")
	public T mid() {
		return (T) low.plus(high).divide(2);
	}

	/** The width high - low, in the unit of high. */
	@SuppressWarnings("unchecked")
	public T range() {
		return (T) high.minus(low);
	}

	@Override
	public String toString() {
		return "[" + low + ", " + high + "]";
	}
}
