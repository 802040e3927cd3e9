package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java pour ReceiverRelatedTime complex type.
 * 
 * <p>
 * Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette
 * classe.
 * 
 * <pre>
 * &lt;complexType name="ReceiverRelatedTime">
 *   &lt;complexContent>
 *     &lt;sequence>
 *       &lt;element name="ReceiverBand" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *       &lt;element name="Time" type="{CalibrationConfiguration}Time"/>
 *     &lt;/sequence>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReceiverRelatedTime", namespace = "CalibrationConfiguration", propOrder = { "receiverBand",
		"time" })
public class ReceiverRelatedTime {

	// A primitive int with xs:integer as the schema type; values beyond the int range cannot be
	// held.
	@XmlElement(name = "ReceiverBand", namespace = "CalibrationConfiguration")
	@XmlSchemaType(name = "integer")
	protected int receiverBand;
	// Uses this package's OTTime for the time value.
	@XmlElement(name = "Time", namespace = "CalibrationConfiguration", required = true)
	protected OTTime time;

	/**
	 * Obtient la valeur de la propriete receiverBand.
	 * 
	 */
	public int getReceiverBand() {
		return receiverBand;
	}

	/**
	 * Definit la valeur de la propriete receiverBand.
	 * 
	 */
	public void setReceiverBand(int value) {
		this.receiverBand = value;
	}

	/**
	 * Obtient la valeur de la propriete time.
	 * 
	 * @return possible object is {@link OTTime }
	 * 
	 */
	public OTTime getTime() {
		return time;
	}

	/**
	 * Definit la valeur de la propriete time.
	 * 
	 * @param value
	 *            allowed object is {@link OTTime }
	 * 
	 */
	public void setTime(OTTime value) {
		this.time = value;
	}

}
