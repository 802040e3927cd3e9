package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Java class for Angle complex type: an angle with its unit, e.g. {@code <X unit="deg">1.5</X>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Angle", namespace = "OTConfiguration", propOrder = {
    "value"
})
@Getter
@Setter
public class Angle {

    // With @XmlValue the type can carry only attributes, such as unit, beside this text.
    @XmlValue
    protected double value;
    @XmlAttribute(name = "unit", required = true)
    protected AngleUnits unit;

}
