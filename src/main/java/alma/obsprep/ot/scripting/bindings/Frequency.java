package alma.obsprep.ot.scripting.bindings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Frequency complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Frequency">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="frequency" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="unit" use="required" type="{uri:OT2PPBindings}FrequencyUnit" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Frequency")
public class Frequency {

    /**
     * This is a primitive double, so an unset frequency reads as 0.0, never null, unlike the boxed
     * Angle value.
     */
    @XmlAttribute(name = "frequency", required = true)
    protected double frequency;
    /**
     * This is required in the schema, but it stays null on an object built in code until setUnit
     * is called.
     */
    @XmlAttribute(name = "unit", required = true)
    protected FrequencyUnit unit;

    /**
     * Gets the value of the frequency property.
     * 
     */
    public double getFrequency() {
        return frequency;
    }

    /**
     * Sets the value of the frequency property.
     * 
     */
    public void setFrequency(double value) {
        this.frequency = value;
    }

    /**
     * Gets the value of the unit property.
     * 
     * @return
     *     possible object is
     *     {@link FrequencyUnit }
     *     
     */
    public FrequencyUnit getUnit() {
        return unit;
    }

    /**
     * Sets the value of the unit property.
     * 
     * @param value
     *     allowed object is
     *     {@link FrequencyUnit }
     *     
     */
    public void setUnit(FrequencyUnit value) {
        this.unit = value;
    }

}
