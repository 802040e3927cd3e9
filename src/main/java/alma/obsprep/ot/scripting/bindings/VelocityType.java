/*
 * Binds a velocity element of a batch-action file. Because of the FIELD access type, JAXB fills
 * the fields straight from its attributes: a velocity, the attribute z, a speed unit, a Doppler
 * type and a reference frame.
 */
package alma.obsprep.ot.scripting.bindings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VelocityType")
public class VelocityType {

    /**
     * Both numeric attributes are boxed Doubles, so one left out of the element stays null and can
     * be told apart from an explicit zero.
     */
    @XmlAttribute(name = "velocity")
    protected Double velocity;
    @XmlAttribute(name = "z")
    protected Double z;
    /**
     * The unit, Doppler type and reference frame are read as SpeedType, DopplerType and
     * VelocityReferenceType; an absent attribute leaves its field null.
     */
    @XmlAttribute(name = "unit")
    protected SpeedType unit;
    @XmlAttribute(name = "dopplertype")
    protected DopplerType dopplertype;
    @XmlAttribute(name = "referenceframe")
    protected VelocityReferenceType referenceframe;


    public Double getVelocity() {
        return velocity;
    }


    public void setVelocity(Double value) {
        this.velocity = value;
    }


    public Double getZ() {
        return z;
    }


    public void setZ(Double value) {
        this.z = value;
    }


    public SpeedType getUnit() {
        return unit;
    }


    public void setUnit(SpeedType value) {
        this.unit = value;
    }


    public DopplerType getDopplertype() {
        return dopplertype;
    }


    public void setDopplertype(DopplerType value) {
        this.dopplertype = value;
    }


    public VelocityReferenceType getReferenceframe() {
        return referenceframe;
    }


    public void setReferenceframe(VelocityReferenceType value) {
        this.referenceframe = value;
    }

}
