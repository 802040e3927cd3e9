/*
 * Maps the three allowed speed unit strings to enum constants and back.
 */
package alma.obsprep.ot.scripting.bindings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SpeedType")
@XmlEnum
public enum SpeedType {

    @XmlEnumValue("km/s")
    KM_S("km/s"),
    @XmlEnumValue("km/h")
    KM_H("km/h"),
    @XmlEnumValue("m/s")
    M_S("m/s");
    private final String value;

    SpeedType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares exactly and is case-sensitive, so "KM/S" throws. A null argument matches no
     * constant and ends in IllegalArgumentException carrying null.
     */
    public static SpeedType fromValue(String v) {
        for (SpeedType c: SpeedType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
