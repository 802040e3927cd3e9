/*
 * The time units (seconds, minutes and hours) that an XML batch-action file may name, each bound
 * by its annotation to its exact text.
 */
package alma.obsprep.ot.scripting.bindings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TimeType")
@XmlEnum
public enum TimeType {

    @XmlEnumValue("s")
    S("s"),
    @XmlEnumValue("min")
    MIN("min"),
    @XmlEnumValue("h")
    H("h");
    private final String value;

    TimeType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Case-sensitive lookup: unknown text or null throws IllegalArgumentException.
     */
    public static TimeType fromValue(String v) {
        for (TimeType c: TimeType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
