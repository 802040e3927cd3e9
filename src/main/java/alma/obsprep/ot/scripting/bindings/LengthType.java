/*
 * The length units an XML batch-action file may name; each constant is bound by its annotation to
 * its exact text, which value returns and fromValue maps back.
 */
package alma.obsprep.ot.scripting.bindings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "LengthType")
@XmlEnum
public enum LengthType {

    @XmlEnumValue("km")
    KM("km"),
    @XmlEnumValue("m")
    M("m"),
    @XmlEnumValue("cm")
    CM("cm"),
    @XmlEnumValue("mm")
    MM("mm"),
    @XmlEnumValue("pc")
    PC("pc");
    private final String value;

    LengthType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is case-sensitive, so "KM" or null throws IllegalArgumentException.
     */
    public static LengthType fromValue(String v) {
        for (LengthType c: LengthType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
