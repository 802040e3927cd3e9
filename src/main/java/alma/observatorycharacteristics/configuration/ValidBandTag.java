/*
 * Lists the ten receiver band tags the configuration may use. Each constant is spelled exactly as
 * in the XML, so value() and name() return the same text.
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ValidBandTag: the receiver bands the configuration can name.
 */
@XmlType(name = "ValidBandTag", namespace = "OTConfiguration")
@XmlEnum
public enum ValidBandTag {

    @XmlEnumValue("ALMA_RB_01")
    ALMA_RB_01("ALMA_RB_01"),
    @XmlEnumValue("ALMA_RB_02")
    ALMA_RB_02("ALMA_RB_02"),
    @XmlEnumValue("ALMA_RB_03")
    ALMA_RB_03("ALMA_RB_03"),
    @XmlEnumValue("ALMA_RB_04")
    ALMA_RB_04("ALMA_RB_04"),
    @XmlEnumValue("ALMA_RB_05")
    ALMA_RB_05("ALMA_RB_05"),
    @XmlEnumValue("ALMA_RB_06")
    ALMA_RB_06("ALMA_RB_06"),
    @XmlEnumValue("ALMA_RB_07")
    ALMA_RB_07("ALMA_RB_07"),
    @XmlEnumValue("ALMA_RB_08")
    ALMA_RB_08("ALMA_RB_08"),
    @XmlEnumValue("ALMA_RB_09")
    ALMA_RB_09("ALMA_RB_09"),
    @XmlEnumValue("ALMA_RB_10")
    ALMA_RB_10("ALMA_RB_10");
    private final String value;

    ValidBandTag(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Looks up by exact string: "ALMA_RB_03" gives ALMA_RB_03, but "ALMA_RB_3", "alma_rb_03" or
     * null throw an IllegalArgumentException. Because names equal values, valueOf accepts the same
     * strings, but it throws a NullPointerException on null.
     */
    public static ValidBandTag fromValue(String v) {
        for (ValidBandTag c: ValidBandTag.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
