package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Java class for Time complex type: a duration with its unit, e.g. {@code <X unit="s">1.5</X>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Time", namespace = "OTConfiguration", propOrder = {
    "value"
})
@Getter
@Setter
// Named OTTime in Java so that it does not clash with alma.valuetypes.Time.
public class OTTime {

    // The element text is the number and means nothing without unit: 1.5 with unit min is 90 s.
    @XmlValue
    protected double value;
    @XmlAttribute(name = "unit", required = true)
    protected TimeUnits unit;

}
