/*
 * Binds a duration to two XML attributes, a double value and a TimeUnits unit; @XmlSeeAlso lets a
 * JAXB context built from this class also know OTTime.
 */
package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * A duration: a value with its time unit.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimeType", namespace = "CalibrationConfiguration")
@XmlSeeAlso({ OTTime.class })
public class TimeType {
	// JAXB binds these fields directly (FIELD access), and the accessors below do no checks, so a
	// new object holds 0.0 and no unit until set.
	@XmlAttribute(name = "value", required = true)
	protected double value;
	@XmlAttribute(name = "unit", required = true)
	protected TimeUnits unit;

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public TimeUnits getUnit() {
		return unit;
	}

	public void setUnit(TimeUnits value) {
		this.unit = value;
	}

}
