/*
 * Maps the duration unit symbols of the observatory configuration, from milliseconds to days, to
 * constants.
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TimeUnits: the units of a duration.
 */
@XmlType(name = "TimeUnits", namespace = "OTConfiguration")
@XmlEnum
public enum TimeUnits {

    @XmlEnumValue("ms")
    MS("ms"),
    @XmlEnumValue("s")
    S("s"),
    @XmlEnumValue("min")
    MIN("min"),
    @XmlEnumValue("h")
    H("h"),
    @XmlEnumValue("d")
    D("d");
    private final String value;

    TimeUnits(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact: "min" gives MIN, while "m", "sec" or null throw an
     * IllegalArgumentException. This differs from the timings package's TimeUnits, which lacks h
     * and d, so the imports decide which enum a class uses.
     */
    public static TimeUnits fromValue(String v) {
        for (TimeUnits c: TimeUnits.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
