/*
 * Binds the schema's array names to constants; the XML strings contain hyphens, which Java names
 * cannot, so each constant keeps its string and value() returns it for writing.
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayConfigurationType: the array an array configuration (or a data rate limit) belongs to.
 */
@XmlType(name = "ArrayConfigurationType", namespace = "OTConfiguration")
@XmlEnum
public enum ArrayConfigurationType {

    @XmlEnumValue("TWELVE-M")
    TWELVE_M("TWELVE-M"),
    @XmlEnumValue("ACA-7M")
    ACA_7_M("ACA-7M"),
    @XmlEnumValue("TP")
    TP("TP");
    private final String value;

    ArrayConfigurationType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * fromValue("ACA-7M") gives ACA_7_M, while the Java name "ACA_7_M" or null throws
     * IllegalArgumentException.
     */
    public static ArrayConfigurationType fromValue(String v) {
        for (ArrayConfigurationType c: ArrayConfigurationType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
