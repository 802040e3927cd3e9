package alma.obsprep.ot.scripting.bindings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CoordinateSystemType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;simpleType name="CoordinateSystemType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ICRS"/>
 *     &lt;enumeration value="J2000"/>
 *     &lt;enumeration value="galactic"/>
 *     &lt;enumeration value="ecliptic"/>
 *     &lt;enumeration value="horizon"/>
 *     &lt;enumeration value="azel"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "CoordinateSystemType")
@XmlEnum
public enum CoordinateSystemType {

    /**
     * This is the same set as CoordinateSystem minus the "value" entry. The name matches the XML
     * text, so no XmlEnumValue is needed.
     */
    ICRS("ICRS"),
    @XmlEnumValue("J2000")
    J_2000("J2000"),
    @XmlEnumValue("galactic")
    GALACTIC("galactic"),
    @XmlEnumValue("ecliptic")
    ECLIPTIC("ecliptic"),
    @XmlEnumValue("horizon")
    HORIZON("horizon"),
    @XmlEnumValue("azel")
    AZEL("azel");
    private final String value;

    CoordinateSystemType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive. Unknown text or null throws IllegalArgumentException
     * carrying the input.
     */
    public static CoordinateSystemType fromValue(String v) {
        for (CoordinateSystemType c: CoordinateSystemType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
