package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java pour ReceiverCalibrationParameters complex type.
 * 
 * <p>
 * Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette
 * classe.
 * 
 * <pre>
 * &lt;complexType name="ReceiverCalibrationParameters">
 *   &lt;complexContent>
 *     &lt;sequence>
 *       &lt;element name="SubscanDuration" type="{CalibrationConfiguration}Time" minOccurs="0"/>
 *       &lt;element name="IntegrationDuration" type="{CalibrationConfiguration}Time" minOccurs="0"/>
 *       &lt;element name="CycleTime" type="{CalibrationConfiguration}Time" minOccurs="0"/>
 *       &lt;element name="SeparationAngle" type="{CalibrationConfiguration}Angle"/>
 *     &lt;/sequence>
 *     &lt;attribute name="receiverBand" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *     &lt;attribute name="isWithWalshSwitching" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReceiverCalibrationParameters", namespace = "CalibrationConfiguration", propOrder = { "subscanDuration", "integrationDuration", "cycleTime", "separationAngle" })
public class ReceiverCalibrationParameters {

	// The three durations are optional and stay null when absent, so callers must check for null
	// before converting them. Only separationAngle is required.
	@XmlElement(name = "SubscanDuration", namespace = "CalibrationConfiguration")
	protected OTTime subscanDuration;
	@XmlElement(name = "IntegrationDuration", namespace = "CalibrationConfiguration")
	protected OTTime integrationDuration;
	@XmlElement(name = "CycleTime", namespace = "CalibrationConfiguration")
	protected OTTime cycleTime;
	@XmlElement(name = "SeparationAngle", namespace = "CalibrationConfiguration", required = true)
	protected Angle separationAngle;
	// A primitive int, so a missing attribute reads as 0 rather than null and cannot be told apart
	// from band 0.
	@XmlAttribute(name = "receiverBand", required = true)
	protected int receiverBand;
	// A Boolean wrapper, so absence can be told apart from an explicit false when the object is
	// written back.
	@XmlAttribute(name = "isWithWalshSwitching")
	protected Boolean isWithWalshSwitching;

	/**
	 * Obtient la valeur de la propriete subscanDuration.
	 * 
	 * @return possible object is {@link OTTime }
	 * 
	 */
	public OTTime getSubscanDuration() {
		return subscanDuration;
	}

	/**
	 * Definit la valeur de la propriete subscanDuration.
	 * 
	 * @param value
	 *            allowed object is {@link OTTime }
	 * 
	 */
	public void setSubscanDuration(OTTime value) {
		this.subscanDuration = value;
	}

	/**
	 * Obtient la valeur de la propriete integrationDuration.
	 * 
	 * @return possible object is {@link OTTime }
	 * 
	 */
	public OTTime getIntegrationDuration() {
		return integrationDuration;
	}

	/**
	 * Definit la valeur de la propriete integrationDuration.
	 * 
	 * @param value
	 *            allowed object is {@link OTTime }
	 * 
	 */
	public void setIntegrationDuration(OTTime value) {
		this.integrationDuration = value;
	}

	/**
	 * Obtient la valeur de la propriete cycleTime.
	 * 
	 * @return possible object is {@link OTTime }
	 * 
	 */
	public OTTime getCycleTime() {
		return cycleTime;
	}

	/**
	 * Definit la valeur de la propriete cycleTime.
	 * 
	 * @param value
	 *            allowed object is {@link OTTime }
	 * 
	 */
	public void setCycleTime(OTTime value) {
		this.cycleTime = value;
	}

	/**
	 * Obtient la valeur de la propriete separationAngle.
	 * 
	 * @return possible object is {@link Angle }
	 * 
	 */
	public Angle getSeparationAngle() {
		return separationAngle;
	}

	/**
	 * Definit la valeur de la propriete separationAngle.
	 * 
	 * @param value
	 *            allowed object is {@link Angle }
	 * 
	 */
	public void setSeparationAngle(Angle value) {
		this.separationAngle = value;
	}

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
	 * Obtient la valeur de la propriete isWithWalshSwitching, false si absente.
	 * 
	 */
	public boolean isIsWithWalshSwitching() {
		// An absent attribute counts as false; the three states collapse to two here.
		if (isWithWalshSwitching == null) {
			return false;
		} else {
			return isWithWalshSwitching;
		}
	}

	/**
	 * Definit la valeur de la propriete isWithWalshSwitching.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setIsWithWalshSwitching(Boolean value) {
		this.isWithWalshSwitching = value;
	}

	@Override
	public String toString() {
		return "band " + receiverBand + (isIsWithWalshSwitching() ? " with" : " without") + " Walsh switching: subscan " + text(subscanDuration)
				+ ", integration " + text(integrationDuration) + ", cycle " + text(cycleTime) + ", separation "
				+ (separationAngle == null ? "-" : separationAngle.getValue() + " " + separationAngle.getUnit().value());
	}

	private static String text(TimeType time) {
		return time == null ? "-" : time.getValue() + " " + time.getUnit().value();
	}

}
