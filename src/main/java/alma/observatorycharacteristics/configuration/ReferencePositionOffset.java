package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ReferencePositionOffset.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ReferencePositionOffset">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="SinglePointing"/>
 *     &lt;enumeration value="Solar"/>
 *     &lt;enumeration value="MultiplePointing"/>
 *     &lt;enumeration value="Default"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ReferencePositionOffset", namespace = "OTConfiguration")
@XmlEnum
public enum ReferencePositionOffset {

    @XmlEnumValue("SinglePointing")
    SINGLE_POINTING("SinglePointing"),
    @XmlEnumValue("Solar")
    SOLAR("Solar"),
    @XmlEnumValue("MultiplePointing")
    MULTIPLE_POINTING("MultiplePointing"),
    @XmlEnumValue("Default")
    DEFAULT("Default");
    /**
     * The XML spelling is kept apart from the constant name, for example MULTIPLE_POINTING maps to
     * "MultiplePointing".
     */
    private final String value;

    ReferencePositionOffset(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static ReferencePositionOffset fromValue(String v) {
        for (ReferencePositionOffset c: ReferencePositionOffset.values()) {
            // The match is exact and case-sensitive, and a null argument finds no match.
            if (c.value.equals(v)) {
                return c;
            }
        }
        // An unknown or null string throws here instead of falling back to DEFAULT.
        throw new IllegalArgumentException(v);
    }

}
