/*
 * Names the two correlators the timing parameters are given for, bound to the XML strings BL and
 * ACA.
 */
package alma.observatorycharacteristics.timings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CorrelatorType: the baseline (12-m array) or the ACA correlator.
 */
@XmlType(name = "CorrelatorType", namespace = "http://www.example.org/TimingParameters/")
@XmlEnum
public enum CorrelatorType {

    @XmlEnumValue("BL")
    BL("BL"),
    @XmlEnumValue("ACA")
    ACA("ACA");
    private final String value;

    CorrelatorType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * A linear scan over both constants with an exact match only; "bl" or null ends in an
     * IllegalArgumentException carrying the argument.
     */
    public static CorrelatorType fromValue(String v) {
        for (CorrelatorType c: CorrelatorType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
