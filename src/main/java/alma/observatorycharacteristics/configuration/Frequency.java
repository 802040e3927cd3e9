package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Java class for Frequency complex type: a frequency with its unit, e.g. {@code <X unit="GHz">1.5</X>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Frequency", namespace = "OTConfiguration", propOrder = {
    "value"
})
@Getter
@Setter
public class Frequency {

    // The element text. With @XmlValue the type can carry only attributes beside it.
    @XmlValue
    protected double value;
    @XmlAttribute(name = "unit", required = true)
    protected FrequencyUnits unit;

}
