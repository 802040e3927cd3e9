/*
 * Maps the four allowed velocity reference strings to enum constants and back.
 */
package alma.obsprep.ot.scripting.bindings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "VelocityReferenceType")
@XmlEnum
public enum VelocityReferenceType {

    /**
     * The XML forms are the lowercase strings given in each XmlEnumValue, not the constant names.
     */
    @XmlEnumValue("lsrk")
    LSRK("lsrk"),
    @XmlEnumValue("bar")
    BAR("bar"),
    @XmlEnumValue("topo")
    TOPO("topo"),
    @XmlEnumValue("hel")
    HEL("hel");
    private final String value;

    VelocityReferenceType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans all constants for an exact, case-sensitive match, so "LSRK" or null ends in
     * IllegalArgumentException.
     */
    public static VelocityReferenceType fromValue(String v) {
        for (VelocityReferenceType c: VelocityReferenceType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
