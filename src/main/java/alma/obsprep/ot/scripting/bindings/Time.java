/*
 * Binds a duration as two optional attributes, a numeric time and a TimeType unit.
 */
package alma.obsprep.ot.scripting.bindings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Time")
public class Time {

    /**
     * A Double object, so an absent attribute reads null and is not written back.
     */
    @XmlAttribute(name = "time")
    protected Double time;
    @XmlAttribute(name = "unit")
    protected TimeType unit;


    public Double getTime() {
        return time;
    }


    public void setTime(Double value) {
        this.time = value;
    }


    public TimeType getUnit() {
        return unit;
    }


    public void setUnit(TimeType value) {
        this.unit = value;
    }

}
