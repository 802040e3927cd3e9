package alma.hla.runtime.obsprep.bo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * The base of the numeric value types (Frequency, Time, Angle, ...): a double with a unit of the
 * kind's unit table. Arithmetic returns new values of the same class, in the unit of the receiver.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class AbstractDoubleWithUnit extends ValueUnitPair implements Comparable<AbstractDoubleWithUnit> {

	/** Relative tolerance of isEqual without a tolerance: rounding of unit conversions only. */
	private static final double EQUAL_TOLERANCE = 1e-12;

	/**
	 * The units of one kind of value: name -> factor to the default unit, smallest unit first.
	 * Friendly units are those getFriendlyUnit may pick (all, unless given).
	 */
	public static final class Units {
		private final String defaultUnit;
		private final Map<String, Double> factors = new LinkedHashMap<>();
		private final List<String> friendly = new ArrayList<>();

		public Units(String defaultUnit, Object... unitFactorPairs) {
			this.defaultUnit = defaultUnit;
			// Arguments alternate between name and factor. An odd count throws, and a repeated
			// name keeps its first position but takes the later factor.
			for (int i = 0; i < unitFactorPairs.length; i += 2) {
				factors.put((String) unitFactorPairs[i], ((Number) unitFactorPairs[i + 1]).doubleValue());
			}
			friendly.addAll(factors.keySet());
		}

		/** Restricts the units that getFriendlyUnit may pick. */
		public Units friendly(String... units) {
			// Names given here must be in the table, because getFriendlyUnit unboxes their
			// factors.
			friendly.clear();
			friendly.addAll(Arrays.asList(units));
			return this;
		}

		public String getDefaultUnit() {
			return defaultUnit;
		}

		/** The unit names, smallest first. */
		public String[] getUnits() {
			return factors.keySet().toArray(new String[0]);
		}

		/** The factor to the default unit; unit names are matched ignoring case when not exact. */
		public Double factor(String unit) {
			Double f = factors.get(unit);
			// The fallback also trims the name. A null unit yields null, which callers treat as
			// unknown.
			if (f == null && unit != null) {
				for (Map.Entry<String, Double> e : factors.entrySet()) {
					if (e.getKey().equalsIgnoreCase(unit.trim())) {
						return e.getValue();
					}
				}
			}
			return f;
		}
	}

	protected AbstractDoubleWithUnit() {
		// This runs before subclass fields are set, so units() must not depend on instance state.
		unit = defaultUnit();
	}

	/** The unit table of this kind of value. */
	protected abstract Units units();

	/** Sets content and unit and returns the value, for the static factories of subclasses. */
	protected static <T extends AbstractDoubleWithUnit> T init(T value, double content, String unit) {
		value.setContentAndUnit(content, unit);
		return value;
	}

	/**
	 * The factor that turns a content in unit into one in the default unit. Subclasses whose units
	 * depend on more than the unit (a velocity width needs a frequency) override this.
	 */
	protected double factor(String unit) {
		Double f = units().factor(unit);
		if (f == null) {
			throw new IllegalArgumentException("Unknown unit '" + unit + "' for " + getClass().getSimpleName());
		}
		return f;
	}

	/** True when this kind of value can be expressed in unit. */
	protected boolean isKnownUnit(String unit) {
		// IllegalStateException is also caught, for overriding factors that need more state than
		// the unit.
		try {
			factor(unit);
			return true;
		} catch (IllegalArgumentException | IllegalStateException e) {
			return false;
		}
	}

	public String defaultUnit() {
		return units().getDefaultUnit();
	}

	public void setUnitToDefault() {
		setUnit(defaultUnit());
	}

	public double getContentInUnits(String unit) {
		// When the unit is the same, the content comes back untouched, even for a unit outside the
		// table.
		if (Objects.equals(unit, this.unit)) {
			return content;
		}
		// The value is scaled through the default unit: with factors 1e6 and 1e9, 1500 converts to
		// 1.5.
		return content * factor(this.unit) / factor(unit);
	}

	public double getContentInDefaultUnits() {
		return getContentInUnits(defaultUnit());
	}

	@Override
	public void convertToUnit(String unit) {
		// An unknown target unit throws before the value changes.
		setContentAndUnit(getContentInUnits(unit), unit);
	}

	/**
	 * Takes the quantity of another value. Its unit is kept when this kind knows it; otherwise the
	 * quantity is taken in the default unit. Listeners always hear of the new value, even when it
	 * is unchanged (setting a value to itself tells them its current value).
	 */
	public void setContentAndUnit(ValueUnitPair other) {
		// A plain ValueUnitPair is taken as it is, even in a unit this kind does not know.
		if (isKnownUnit(other.getUnit()) || !(other instanceof AbstractDoubleWithUnit)) {
			set(other.getContent(), other.getUnit(), true);
		} else {
			set(((AbstractDoubleWithUnit) other).getContentInUnits(defaultUnit()), defaultUnit(), true);
		}
	}

	/**
	 * The unit in which the value reads best: the largest friendly unit in which the magnitude is
	 * at least 1 (the smallest one for tiny values). Zero values and values in units outside the
	 * table (user units) keep their unit.
	 */
	public String getFriendlyUnit() {
		if (content == 0 || units().factor(unit) == null) {
			return unit;
		}
		// Magnitudes are compared, so a negative value picks the same unit as its absolute value.
		double v = Math.abs(getContentInDefaultUnits());
		String best = null;
		String smallest = null;
		for (String u : units().friendly) {
			double f = units().factor(u);
			if (smallest == null || f < units().factor(smallest)) {
				smallest = u;
			}
			// The 1e-9 slack keeps a rounded 0.9999999999 in that unit. With factors 1, 1e3, 1e6
			// and 1e9, a quantity of 1.5e9 picks the 1e9 unit.
			if (v / f >= 1 - 1e-9 && (best == null || f > units().factor(best))) {
				best = u;
			}
		}
		return best != null ? best : smallest;
	}

	/** Converts this value to its friendly unit and returns it. */
	@SuppressWarnings("unchecked")
	public <T extends AbstractDoubleWithUnit> T convertToFriendlyUnit() {
		// This changes the value in place. T is unchecked, so a wrong T fails with
		// ClassCastException at the caller.
		convertToUnit(getFriendlyUnit());
		return (T) this;
	}

	// ---------------------------------------------------------------- arithmetic (new values)

	/** A copy of this value holding the given quantity (in default units), in this unit. */
	private AbstractDoubleWithUnit withDefault(double valueInDefaultUnits) {
		AbstractDoubleWithUnit r = deepCopy();
		// The copy keeps the receiver's unit, so the result is expressed in it.
		r.content = valueInDefaultUnits / factor(unit);
		return r;
	}

	public AbstractDoubleWithUnit plus(AbstractDoubleWithUnit other) {
		// The other value is read in this kind's default unit: 1 in a 1e9 unit plus 500 in a 1e6
		// unit gives 1.5.
		return withDefault(getContentInDefaultUnits() + other.getContentInUnits(defaultUnit()));
	}

	/** As plus; when allowNegative is false, a negative result is an error. */
	public AbstractDoubleWithUnit plus(AbstractDoubleWithUnit other, boolean allowNegative) {
		return checkSign(plus(other), allowNegative);
	}

	public AbstractDoubleWithUnit minus(AbstractDoubleWithUnit other) {
		return withDefault(getContentInDefaultUnits() - other.getContentInUnits(defaultUnit()));
	}

	/** As minus; when allowNegative is false, a negative result is an error. */
	public AbstractDoubleWithUnit minus(AbstractDoubleWithUnit other, boolean allowNegative) {
		return checkSign(minus(other), allowNegative);
	}

	private static AbstractDoubleWithUnit checkSign(AbstractDoubleWithUnit r, boolean allowNegative) {
		// Zero passes. Only a strictly negative result is refused, and only after it has been
		// computed.
		if (!allowNegative && r.content < 0) {
			throw new IllegalArgumentException("Negative result " + r);
		}
		return r;
	}

	public AbstractDoubleWithUnit multiply(double factor) {
		AbstractDoubleWithUnit r = deepCopy();
		// Scaling needs no conversion, so the copy keeps its unit.
		r.content = content * factor;
		return r;
	}

	public AbstractDoubleWithUnit divide(double divisor) {
		// A zero divisor gives infinite content, or NaN when the content is zero; it does not
		// throw.
		return multiply(1.0 / divisor);
	}

	// ---------------------------------------------------------------- comparison

	/** True when a (non-zero) value has been given. */
	public boolean hasContent() {
		// An explicit zero reads the same as no value.
		return content != 0;
	}

	public boolean isZero() {
		return content == 0;
	}

	public boolean isGreaterThan(AbstractDoubleWithUnit other) {
		return compareTo(other) > 0;
	}

	public boolean isGreaterThanOrEqualTo(AbstractDoubleWithUnit other) {
		return compareTo(other) >= 0;
	}

	public boolean isLessThan(AbstractDoubleWithUnit other) {
		return compareTo(other) < 0;
	}

	/** The same quantity, whatever the units, up to rounding. */
	public boolean isEqual(AbstractDoubleWithUnit other) {
		return isEqual(other, EQUAL_TOLERANCE);
	}

	/** The same quantity within a relative tolerance (of the larger magnitude). */
	public boolean isEqual(AbstractDoubleWithUnit other, double relativeTolerance) {
		double a = getContentInDefaultUnits();
		double b = other.getContentInUnits(defaultUnit());
		// Two zeros are equal, but zero and a non-zero value differ for any tolerance below 1. At
		// 1e-12, 1.0 and 1.0 + 1e-13 are equal.
		return Math.abs(a - b) <= relativeTolerance * Math.max(Math.abs(a), Math.abs(b));
	}

	/**
	 * This is not consistent with equals: the same quantity in two units compares as 0 but is
	 * unequal, which matters in sorted sets and maps.
	 */
	@Override
	public int compareTo(AbstractDoubleWithUnit other) {
		return Double.compare(getContentInDefaultUnits(), other.getContentInUnits(defaultUnit()));
	}

	/** Values are equal when they are of the same class with the same content and unit. */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Units are compared as exact strings, so the same quantity in another unit, or in a unit
		// differing only in case, is unequal.
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		AbstractDoubleWithUnit v = (AbstractDoubleWithUnit) o;
		// Double.compare makes NaN equal to itself and 0.0 unequal to -0.0, which matches
		// hashCode.
		return Double.compare(content, v.content) == 0 && Objects.equals(unit, v.unit);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass(), content, unit);
	}
}
