package alma.obsprep.ot.scripting.bindings;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EditSBAction complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="EditSBAction">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="sb" type="{uri:P2GActionScriptingSBUpdate}SBUpdateParameters" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="projectuid" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EditSBAction", propOrder = {
        "sb"
})
public class EditSBAction {

    // This is null until first read. getSb replaces null with an empty list, so callers never see
    // null. The schema allows zero sb entries.
    protected List<SBUpdateParameters> sb;
    // This attribute is optional here, unlike in EditSBSourceAction, so it may be null after
    // unmarshalling.
    @XmlAttribute(name = "projectuid")
    protected String projectuid;

    /**
     * Gets the value of the sb property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the sb property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSb().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SBUpdateParameters }
     * 
     * 
     */
    public List<SBUpdateParameters> getSb() {
        // The list is created lazily on first access. The caller receives the live list, so adding
        // to it changes this object.
        if (sb == null) {
            sb = new ArrayList<SBUpdateParameters>();
        }
        return this.sb;
    }

    /**
     * Gets the value of the projectuid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProjectuid() {
        return projectuid;
    }

    /**
     * Sets the value of the projectuid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProjectuid(String value) {
        this.projectuid = value;
    }

}
