package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java pour ConfigurationBound complex type.
 * 
 * <p>
 * Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette
 * classe.
 * 
 * <pre>
 * &lt;complexType name="ConfigurationBound">
 *   &lt;complexContent>
 *     &lt;sequence>
 *       &lt;element name="ReceiverParameters" type="{CalibrationConfiguration}ReceiverCalibrationParameters" maxOccurs="unbounded"/>
 *     &lt;/sequence>
 *     &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigurationBound", namespace = "CalibrationConfiguration", propOrder = { "receiverParameters" })
public class ConfigurationBound {
	// The schema requires at least one ReceiverParameters, but this list is empty, not null, when
	// none were present or none have been added yet.
	@XmlElement(name = "ReceiverParameters", namespace = "CalibrationConfiguration", required = true)
	protected List<ReceiverCalibrationParameters> receiverParameters;
	@XmlAttribute(name = "name", required = true)
	protected String name;

	/**
	 * Gets the value of the receiverParameters property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list
	 * will be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the receiverParameters property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getReceiverParameters().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ReceiverCalibrationParameters }
	 * 
	 * 
	 */
	public List<ReceiverCalibrationParameters> getReceiverParameters() {
		// Lazily created, so this never returns null and changes to it are held by this object.
		if (receiverParameters == null) {
			receiverParameters = new ArrayList<ReceiverCalibrationParameters>();
		}
		return this.receiverParameters;
	}

	/**
	 * Obtient la valeur de la propriete name.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Definit la valeur de la propriete name.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

}
