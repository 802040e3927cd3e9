/*
 * Maps the five angle unit names used in the XML to constants; value() and fromValue convert
 * between a constant and its string.
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AngleUnits: the units of an angle.
 */
@XmlType(name = "AngleUnits", namespace = "OTConfiguration")
@XmlEnum
public enum AngleUnits {

    @XmlEnumValue("arcsec")
    ARCSEC("arcsec"),
    @XmlEnumValue("arcmin")
    ARCMIN("arcmin"),
    @XmlEnumValue("deg")
    DEG("deg"),
    @XmlEnumValue("mas")
    MAS("mas"),
    @XmlEnumValue("rad")
    RAD("rad");
    private final String value;

    AngleUnits(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans values() in declaration order with equals, so "deg" gives DEG but "DEG" or null throws
     * IllegalArgumentException.
     */
    public static AngleUnits fromValue(String v) {
        for (AngleUnits c: AngleUnits.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
