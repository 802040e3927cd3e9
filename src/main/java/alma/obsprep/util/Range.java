package alma.obsprep.util;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;

/**
 * A closed range [min, max] of values of one kind. The ends are copies of the values given, in
 * either order.
 */
public class Range<T extends AbstractDoubleWithUnit> {

	protected final T min;
	protected final T max;

	public Range(T a, T b) {
		boolean ordered = a.compareTo(b) <= 0;
		this.min = (ordered ? a : b).deepCopy();
		this.max = (ordered ? b : a).deepCopy();
	}

	public T getMin() {
		return min;
	}

	public T getMax() {
		return max;
	}

	/** True when min <= value <= max. */
	public boolean contains(T value) {
		return min.compareTo(value) <= 0 && value.compareTo(max) <= 0;
	}

	/** The value itself when inside, otherwise (a copy of) the nearer end. */
	public T clip(T value) {
		if (value.compareTo(min) < 0) {
			return min.deepCopy();
		}
		if (value.compareTo(max) > 0) {
			return max.deepCopy();
		}
		return value;
	}

	/** The middle, in the unit of min. */
	@SuppressWarnings("unchecked")
	public T mid() {
		return (T) min.plus(max).divide(2);
	}

	/** The width max - min, in the unit of max. */
	@SuppressWarnings("unchecked")
	public T range() {
		return (T) max.minus(min);
	}

	@Override
	public String toString() {
		return "[" + min + ", " + max + "]";
	}
}
