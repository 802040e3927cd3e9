/*
 * The angle units an XML batch-action file may name, each constant bound by its annotation to the
 * exact text written in the file; value returns that text and fromValue maps it back.
 */
package alma.obsprep.ot.scripting.bindings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AngleType")
@XmlEnum
public enum AngleType {

    @XmlEnumValue("deg")
    DEG("deg"),
    @XmlEnumValue("rad")
    RAD("rad"),
    @XmlEnumValue("arcmin")
    ARCMIN("arcmin"),
    @XmlEnumValue("arcsec")
    ARCSEC("arcsec"),
    @XmlEnumValue("mas")
    MAS("mas"),
    @XmlEnumValue("h")
    H("h");
    private final String value;

    AngleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches case-sensitively against each constant's text, so "Deg" or null ends in
     * IllegalArgumentException.
     */
    public static AngleType fromValue(String v) {
        for (AngleType c: AngleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
