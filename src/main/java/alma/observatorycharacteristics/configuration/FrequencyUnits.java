/*
 * Maps each frequency unit symbol used in the XML to a constant. JAXB reads and writes the
 * @XmlEnumValue strings, and value() and fromValue convert between the two in code.
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FrequencyUnits: the units of a frequency.
 */
@XmlType(name = "FrequencyUnits", namespace = "OTConfiguration")
@XmlEnum
public enum FrequencyUnits {

    @XmlEnumValue("Hz")
    HZ("Hz"),
    @XmlEnumValue("kHz")
    K_HZ("kHz"),
    @XmlEnumValue("MHz")
    M_HZ("MHz"),
    @XmlEnumValue("GHz")
    G_HZ("GHz");
    private final String value;

    FrequencyUnits(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive, so "mhz" or a null argument matches no constant and
     * ends in an IllegalArgumentException carrying the argument.
     */
    public static FrequencyUnits fromValue(String v) {
        for (FrequencyUnits c: FrequencyUnits.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
