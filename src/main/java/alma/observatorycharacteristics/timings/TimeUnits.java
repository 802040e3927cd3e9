/*
 * Units allowed for correlator timings. The configuration package has its own TimeUnits, which
 * also has h and d, so the imports decide which enum a class gets.
 */
package alma.observatorycharacteristics.timings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TimeUnits: the units of a correlator timing.
 */
@XmlType(name = "TimeUnits", namespace = "http://www.example.org/TimingParameters/")
@XmlEnum
public enum TimeUnits {

    @XmlEnumValue("ms")
    MS("ms"),
    @XmlEnumValue("s")
    S("s"),
    @XmlEnumValue("min")
    MIN("min");
    private final String value;

    TimeUnits(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact: "s" gives S, while "h" throws an IllegalArgumentException here.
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
