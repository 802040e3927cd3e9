/*
 * Names the two correlator division modes used in the timing parameters, bound to the XML strings
 * TDM and FDM.
 */
package alma.observatorycharacteristics.timings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DivisionModeType: time or frequency division mode of the correlator.
 */
@XmlType(name = "DivisionModeType", namespace = "http://www.example.org/TimingParameters/")
@XmlEnum
public enum DivisionModeType {

    @XmlEnumValue("TDM")
    TDM("TDM"),
    @XmlEnumValue("FDM")
    FDM("FDM");
    private final String value;

    DivisionModeType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * A case-sensitive scan of both constants; "tdm" or null throws an IllegalArgumentException,
     * so text in another case must be normalised before the call.
     */
    public static DivisionModeType fromValue(String v) {
        for (DivisionModeType c: DivisionModeType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
