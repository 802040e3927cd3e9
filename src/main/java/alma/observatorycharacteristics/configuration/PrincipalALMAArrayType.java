/*
 * Maps the XML names of the principal arrays to constants. The XML spellings contain hyphens,
 * which Java names cannot, so each constant keeps its XML string in value.
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PrincipalALMAArrayType: the three principal arrays of the observatory.
 */
@XmlType(name = "PrincipalALMAArrayType", namespace = "OTConfiguration")
@XmlEnum
public enum PrincipalALMAArrayType {

    @XmlEnumValue("TWELVE-M")
    TWELVE_M("TWELVE-M"),
    @XmlEnumValue("ACA-7M")
    ACA_7_M("ACA-7M"),
    @XmlEnumValue("TP")
    TP("TP");
    private final String value;

    PrincipalALMAArrayType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * A linear, exact-match lookup over the three constants; "ACA_7_M" or null finds nothing and
     * throws an IllegalArgumentException.
     */
    public static PrincipalALMAArrayType fromValue(String v) {
        for (PrincipalALMAArrayType c: PrincipalALMAArrayType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
