package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java pour ReceiverRelatedAngle complex type.
 * 
 * <p>
 * Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette
 * classe.
 * 
 * <pre>
 * &lt;complexType name="ReceiverRelatedAngle">
 *   &lt;complexContent>
 *     &lt;sequence>
 *       &lt;element name="ReceiverBand" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *       &lt;element name="Angle" type="{CalibrationConfiguration}Angle"/>
 *     &lt;/sequence>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReceiverRelatedAngle", namespace = "CalibrationConfiguration", propOrder = { "receiverBand",
		"angle" })
public class ReceiverRelatedAngle {
	// A primitive int, so a missing ReceiverBand element unmarshals as 0.
	@XmlElement(name = "ReceiverBand", namespace = "CalibrationConfiguration")
	@XmlSchemaType(name = "integer")
	protected int receiverBand;
	// Required in the schema, but it can still be null on an object built in code.
	@XmlElement(name = "Angle", namespace = "CalibrationConfiguration", required = true)
	protected Angle angle;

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
	 * Obtient la valeur de la propriete angle.
	 * 
	 * @return possible object is {@link Angle }
	 * 
	 */
	public Angle getAngle() {
		return angle;
	}

	/**
	 * Definit la valeur de la propriete angle.
	 * 
	 * @param value
	 *            allowed object is {@link Angle }
	 * 
	 */
	public void setAngle(Angle value) {
		this.angle = value;
	}

}
