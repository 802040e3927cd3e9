/*
 * A unitless magnitude, created only through createMagnitude. The protected no-argument
 * constructor serves the XML binding and subclasses, and lombok adds the getter and value-based
 * equals and hashCode.
 */
package alma.valuetypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * An astronomical magnitude (no unit).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@EqualsAndHashCode
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class Magnitude {

	private double value;

	public static Magnitude createMagnitude(double value) {
		return new Magnitude(value);
	}

	@Override
	public String toString() {
		return value + " mag";
	}
}
