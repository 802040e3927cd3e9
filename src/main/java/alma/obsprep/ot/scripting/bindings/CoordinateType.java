package alma.obsprep.ot.scripting.bindings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CoordinateType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;simpleType name="CoordinateType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="absolute"/>
 *     &lt;enumeration value="relative"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "CoordinateType")
@XmlEnum
public enum CoordinateType {

    /**
     * The XML text is lowercase. For offset updates, RELATIVE is accepted only together with
     * lat/lon.
     */
    @XmlEnumValue("absolute")
    ABSOLUTE("absolute"),
    @XmlEnumValue("relative")
    RELATIVE("relative");
    private final String value;

    CoordinateType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive, so "Absolute" or null throws IllegalArgumentException.
     */
    public static CoordinateType fromValue(String v) {
        for (CoordinateType c: CoordinateType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
