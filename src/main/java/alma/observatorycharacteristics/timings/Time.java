package alma.observatorycharacteristics.timings;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Java class for Time complex type: a duration with its unit, e.g. {@code <dumpDuration unit="ms">144</dumpDuration>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Time", namespace = "http://www.example.org/TimingParameters/", propOrder = {
    "value"
})
@Getter
@Setter
public class Time {

    // BigDecimal keeps the decimal text exactly, so 0.1 stays 0.1. The value is in its unit: 144
    // with ms is 0.144 s.
    @XmlValue
    protected BigDecimal value;
    @XmlAttribute(name = "unit", required = true)
    protected TimeUnits unit;

}
