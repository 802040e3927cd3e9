package alma.obsprep.ot.scripting.bindings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CoordinateSystem.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="CoordinateSystem">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="value"/>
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
@XmlType(name = "CoordinateSystem")
@XmlEnum
public enum CoordinateSystem {

    /**
     * The schema lists a literal "value" entry, so VALUE is a legal parse result alongside the
     * real systems.
     */
    @XmlEnumValue("value")
    VALUE("value"),
    /**
     * No XmlEnumValue is needed because the constant name already equals its XML text.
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

    CoordinateSystem(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive: "galactic" parses but "Galactic" does not. Unknown
     * text or null throws IllegalArgumentException carrying the input.
     */
    public static CoordinateSystem fromValue(String v) {
        for (CoordinateSystem c: CoordinateSystem.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
