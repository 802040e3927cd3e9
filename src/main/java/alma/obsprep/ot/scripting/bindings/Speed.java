/*
 * Binds a speed as two optional attributes, a numeric value and a unit.
 */
package alma.obsprep.ot.scripting.bindings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Speed")
public class Speed {

    /**
     * Both fields are objects, so either one can be null and is then left out. A value of 10 with
     * KM_S is written as speed="10.0" unit="km/s".
     */
    @XmlAttribute(name = "speed")
    protected Double speed;
    @XmlAttribute(name = "unit")
    protected SpeedType unit;


    public Double getSpeed() {
        return speed;
    }


    public void setSpeed(Double value) {
        this.speed = value;
    }


    public SpeedType getUnit() {
        return unit;
    }


    public void setUnit(SpeedType value) {
        this.unit = value;
    }

}
