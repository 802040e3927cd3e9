package alma.valuetypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.valuetypes.data.TimeData;

/**
 * A duration (default unit seconds).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(IntTimeSource.class)
public class Time extends TimeData {

	public static String[] getKnownUnitList() {
		return UNITS.getUnits();
	}

	/** Zero seconds. */
	public static Time createTime() {
		return new Time();
	}

	public static Time createTime(double content, String unit) {
		return init(new Time(), content, unit);
	}

	public static Time createTimeSec(double seconds) {
		return createTime(seconds, UNIT_S);
	}

	public static Time createTimeMin(double minutes) {
		return createTime(minutes, UNIT_MIN);
	}

	/** The longer of two times (the first when they are equal). */
	public static Time max(Time a, Time b) {
		return b.isGreaterThan(a) ? b : a;
	}

	public double getms() {
		return getContentInUnits(UNIT_MS);
	}

	public double getSecs() {
		return getContentInUnits(UNIT_S);
	}

	public double getMins() {
		return getContentInUnits(UNIT_MIN);
	}

	/**
	 * This duration rounded to the nearest whole number (at least one) of the given duration, in
	 * this unit; a copy of this when the given duration is zero.
	 */
	public Time adjustToIntegerMultipleOf(Time step) {
		if (step.isZero()) {
			return deepCopy();
		}
		// The count is taken in seconds, rounded half up and never below one. 50 s with a 20 s
		// step gives round(2.5) = 3, so 60 s. 5 s with a 20 s step gives 0, which becomes 1, so 20
		// s.
		double n = Math.max(1, Math.round(getSecs() / step.getSecs()));
		Time r = deepCopy();
		// The step is read in this unit, so the result keeps this unit and not the step's.
		r.setContent(step.getContentInUnits(unit) * n);
		return r;
	}

	/** Adds another time to this one, keeping this unit. */
	public void aggregate(AbstractDoubleWithUnit other) {
		// Unlike plus, this changes this object. The other value is converted into this unit
		// before the sum: 2 min plus 30 s gives 2.5 min.
		setContent(content + other.getContentInUnits(unit));
	}

	@Override
	public Time plus(AbstractDoubleWithUnit other) {
		return (Time) super.plus(other);
	}

	@Override
	public Time minus(AbstractDoubleWithUnit other) {
		return (Time) super.minus(other);
	}

	@Override
	public Time multiply(double factor) {
		return (Time) super.multiply(factor);
	}

	@Override
	public Time divide(double divisor) {
		return (Time) super.divide(divisor);
	}
}
