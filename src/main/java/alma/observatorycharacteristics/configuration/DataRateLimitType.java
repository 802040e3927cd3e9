/*
 * Binds the schema's data rate limit kinds to constants; the XML strings are capitalised words
 * ("Absolute") while constant names are upper case, so conversion goes through value() and
 * fromValue, not name() and valueOf.
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DataRateLimitType: the kind of a data rate limit.
 */
@XmlType(name = "DataRateLimitType", namespace = "OTConfiguration")
@XmlEnum
public enum DataRateLimitType {

    @XmlEnumValue("Absolute")
    ABSOLUTE("Absolute"),
    @XmlEnumValue("Warning")
    WARNING("Warning"),
    @XmlEnumValue("Instantaneous")
    INSTANTANEOUS("Instantaneous");
    private final String value;

    DataRateLimitType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Case-sensitive: "Warning" gives WARNING, but "WARNING" or null throws
     * IllegalArgumentException.
     */
    public static DataRateLimitType fromValue(String v) {
        for (DataRateLimitType c: DataRateLimitType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
