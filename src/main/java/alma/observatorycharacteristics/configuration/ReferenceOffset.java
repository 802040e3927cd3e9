package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *                 Each instance of a referenceOffset corresponds to an offset of a particular
 *                 band to a central reference position.
 * 
 * <p>Java class for ReferenceOffset complex type.
 * 
 * <pre>
 * &lt;complexType name="ReferenceOffset">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{OTConfiguration}offsetLongitude" minOccurs="0"/>
 *         &lt;element ref="{OTConfiguration}offsetLatitude"/>
 *         &lt;element ref="{OTConfiguration}receiverBand"/>
 *       &lt;/sequence>
 *       &lt;attribute name="referencePositionType" type="{OTConfiguration}ReferencePositionOffset" />
 *       &lt;attribute name="isSolar" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="isMultipointing" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceOffset", namespace = "OTConfiguration", propOrder = {
    "offsetLongitude",
    "offsetLatitude",
    "receiverBand"
})
public class ReferenceOffset {

    // The longitude offset is optional in the schema, so null here means the element is left out.
    @XmlElement(namespace = "OTConfiguration")
    protected Angle offsetLongitude;
    // The latitude is required, so leaving it null produces output that does not match the schema.
    @XmlElement(namespace = "OTConfiguration", required = true)
    protected Angle offsetLatitude;
    // As a primitive int the band can never be absent, and an unset band is 0, which still gets
    // written out.
    @XmlElement(namespace = "OTConfiguration")
    protected int receiverBand;
    // These attributes are all optional; a null field means the attribute is left off, not false
    // and not DEFAULT.
    @XmlAttribute(name = "referencePositionType")
    protected ReferencePositionOffset referencePositionType;
    @XmlAttribute(name = "isSolar")
    protected Boolean isSolar;
    @XmlAttribute(name = "isMultipointing")
    protected Boolean isMultipointing;

    /**
     * Gets the value of the offsetLongitude property.
     * 
     * @return
     *     possible object is
     *     {@link Angle }
     *     
     */
    public Angle getOffsetLongitude() {
        // This may be null, because the schema allows the element to be left out.
        return offsetLongitude;
    }

    /**
     * Sets the value of the offsetLongitude property.
     * 
     * @param value
     *     allowed object is
     *     {@link Angle }
     *     
     */
    public void setOffsetLongitude(Angle value) {
        this.offsetLongitude = value;
    }

    /**
     * Gets the value of the offsetLatitude property.
     * 
     * @return
     *     possible object is
     *     {@link Angle }
     *     
     */
    public Angle getOffsetLatitude() {
        return offsetLatitude;
    }

    /**
     * Sets the value of the offsetLatitude property.
     * 
     * @param value
     *     allowed object is
     *     {@link Angle }
     *     
     */
    public void setOffsetLatitude(Angle value) {
        this.offsetLatitude = value;
    }

    /**
     * Gets the value of the receiverBand property.
     * 
     */
    public int getReceiverBand() {
        // The result is 0 both when the element held 0 and when the band was never set.
        return receiverBand;
    }

    /**
     * Sets the value of the receiverBand property.
     * 
     */
    public void setReceiverBand(int value) {
        this.receiverBand = value;
    }

    /**
     * Gets the value of the referencePositionType property.
     * 
     * @return
     *     possible object is
     *     {@link ReferencePositionOffset }
     *     
     */
    public ReferencePositionOffset getReferencePositionType() {
        // The result is null when the attribute was absent; the enum's DEFAULT constant is not
        // filled in for it.
        return referencePositionType;
    }

    /**
     * Sets the value of the referencePositionType property.
     * 
     * @param value
     *     allowed object is
     *     {@link ReferencePositionOffset }
     *     
     */
    public void setReferencePositionType(ReferencePositionOffset value) {
        this.referencePositionType = value;
    }

    /**
     * Gets the value of the isSolar property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsSolar() {
        // The accessor uses an is prefix even though it returns a Boolean, so it can return null
        // and must not be auto-unboxed without a null check.
        return isSolar;
    }

    /**
     * Sets the value of the isSolar property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsSolar(Boolean value) {
        this.isSolar = value;
    }

    /**
     * Gets the value of the isMultipointing property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsMultipointing() {
        // Like isIsSolar, this returns null when the attribute was absent from the XML.
        return isMultipointing;
    }

    /**
     * Sets the value of the isMultipointing property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsMultipointing(Boolean value) {
        this.isMultipointing = value;
    }

}
