package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Java class for ArrayType complex type: names an array relative to an array configuration: COMPACT12M
 * (the 12-m compact configuration that complements an extended one) or ACATP (the total power
 * array that complements the 7-m array). The values are the names of Configuration.MultiplierEnumType.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayType", namespace = "OTConfiguration")
@XmlSeeAlso({
    ArrayMultiplierType.class
})
@Getter
@Setter
public class ArrayType {

    // A plain String, not an enum, so reading accepts any name. Code that acts on COMPACT12M or
    // ACATP must compare the text.
    @XmlAttribute(name = "array", required = true)
    protected String array;

}
