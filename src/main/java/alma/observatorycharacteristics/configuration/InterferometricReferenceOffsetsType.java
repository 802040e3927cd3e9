package alma.observatorycharacteristics.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for InterferometricReferenceOffsetsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="InterferometricReferenceOffsetsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{OTConfiguration}referenceOffset" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InterferometricReferenceOffsetsType", namespace = "OTConfiguration", propOrder = {
    "referenceOffset"
})
public class InterferometricReferenceOffsetsType {

    // The schema requires at least one referenceOffset element, but this field stays null until
    // the getter runs or JAXB fills it, so an object built in code starts with no entries.
    @XmlElement(namespace = "OTConfiguration")
    protected List<ReferenceOffset> referenceOffset;

    /**
     * Gets the value of the referenceOffset property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the referenceOffset property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getReferenceOffset().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ReferenceOffset }
     * 
     * 
     */
    public List<ReferenceOffset> getReferenceOffset() {
        // Lazy creation means callers never see null; an empty list marshals to no referenceOffset
        // elements at all, which the schema's default minOccurs of one does not allow.
        if (referenceOffset == null) {
            referenceOffset = new ArrayList<ReferenceOffset>();
        }
        // This is the live field, so additions and removals through the returned list change what
        // is marshalled.
        return this.referenceOffset;
    }

}
