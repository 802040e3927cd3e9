/*
 * Maps the flux density unit symbols from the XML to constants, with value() and fromValue
 * converting in each direction.
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SensitivityUnits: the units of a sensitivity (a flux density).
 */
@XmlType(name = "SensitivityUnits", namespace = "OTConfiguration")
@XmlEnum
public enum SensitivityUnits {

    @XmlEnumValue("Jy")
    JY("Jy"),
    @XmlEnumValue("mJy")
    M_JY("mJy"),
    @XmlEnumValue("uJy")
    U_JY("uJy");
    private final String value;

    SensitivityUnits(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive: "mJy" gives M_JY, but "MJY", "µJy" or null throw an
     * IllegalArgumentException naming the argument.
     */
    public static SensitivityUnits fromValue(String v) {
        for (SensitivityUnits c: SensitivityUnits.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
