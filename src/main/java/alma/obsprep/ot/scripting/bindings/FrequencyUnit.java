/*
 * The frequency units an XML batch-action file may name, from Hz to GHz; each constant is bound by
 * its annotation to its exact text, which value returns and fromValue maps back.
 */
package alma.obsprep.ot.scripting.bindings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "FrequencyUnit")
@XmlEnum
public enum FrequencyUnit {

    @XmlEnumValue("Hz")
    HZ("Hz"),
    @XmlEnumValue("kHz")
    K_HZ("kHz"),
    @XmlEnumValue("MHz")
    M_HZ("MHz"),
    @XmlEnumValue("GHz")
    G_HZ("GHz");
    private final String value;

    FrequencyUnit(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is case-sensitive: "ghz" or null throws IllegalArgumentException.
     */
    public static FrequencyUnit fromValue(String v) {
        for (FrequencyUnit c: FrequencyUnit.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
