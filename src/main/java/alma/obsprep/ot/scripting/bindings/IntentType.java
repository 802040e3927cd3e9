package alma.obsprep.ot.scripting.bindings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for IntentType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;simpleType name="IntentType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="phase"/>
 *     &lt;enumeration value="amplitude"/>
 *     &lt;enumeration value="polarization"/>
 *     &lt;enumeration value="focus"/>
 *     &lt;enumeration value="delay"/>
 *     &lt;enumeration value="sidebandratio"/>
 *     &lt;enumeration value="pointing"/>
 *     &lt;enumeration value="dgcreference"/>
 *     &lt;enumeration value="dgcscience"/>
 *     &lt;enumeration value="checksource"/>
 *     &lt;enumeration value="bandpass"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "IntentType")
@XmlEnum
public enum IntentType {

    /**
     * The XML text is lowercase and written without separators, e.g. "sidebandratio" and
     * "checksource". Parsing is exact, so other spellings fail.
     */
    @XmlEnumValue("phase")
    PHASE("phase"),
    @XmlEnumValue("amplitude")
    AMPLITUDE("amplitude"),
    @XmlEnumValue("polarization")
    POLARIZATION("polarization"),
    @XmlEnumValue("focus")
    FOCUS("focus"),
    @XmlEnumValue("delay")
    DELAY("delay"),
    @XmlEnumValue("sidebandratio")
    SIDEBANDRATIO("sidebandratio"),
    @XmlEnumValue("pointing")
    POINTING("pointing"),
    @XmlEnumValue("dgcreference")
    DGCREFERENCE("dgcreference"),
    @XmlEnumValue("dgcscience")
    DGCSCIENCE("dgcscience"),
    @XmlEnumValue("checksource")
    CHECKSOURCE("checksource"),
    @XmlEnumValue("bandpass")
    BANDPASS("bandpass");
    private final String value;

    IntentType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive. Unknown text or null throws IllegalArgumentException
     * carrying the input.
     */
    public static IntentType fromValue(String v) {
        for (IntentType c: IntentType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
