package alma.obsprep.ot.scripting.bindings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DopplerType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;simpleType name="DopplerType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="radio"/>
 *     &lt;enumeration value="optical"/>
 *     &lt;enumeration value="relativistic"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "DopplerType")
@XmlEnum
public enum DopplerType {

    /**
     * The XML text is lowercase. A value outside these three fails unmarshalling or fromValue.
     */
    @XmlEnumValue("radio")
    RADIO("radio"),
    @XmlEnumValue("optical")
    OPTICAL("optical"),
    @XmlEnumValue("relativistic")
    RELATIVISTIC("relativistic");
    private final String value;

    DopplerType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive. Unknown text or null throws IllegalArgumentException
     * carrying the input.
     */
    public static DopplerType fromValue(String v) {
        for (DopplerType c: DopplerType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
