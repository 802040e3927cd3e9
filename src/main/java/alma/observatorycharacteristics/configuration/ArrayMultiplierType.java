package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Java class for ArrayMultiplierType complex type: the factor by which the observing time on an array configuration is
 * multiplied to give the time needed on the array named by the array attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayMultiplierType", namespace = "OTConfiguration")
@Getter
@Setter
public class ArrayMultiplierType extends ArrayType {

    /**
     * For example, a multiplier of 2.0 with 3 hours on the configuration means 6 hours on the
     * named array. It is 0 until set.
     */
    @XmlAttribute(name = "multiplier", required = true)
    protected double multiplier;

}
