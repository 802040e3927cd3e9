package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java pour anonymous complex type.
 * 
 * <p>
 * Le fragment de schéma suivant indique le contenu attendu figurant dans cette
 * classe.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;sequence>
 *       &lt;element ref="{CalibrationConfiguration}Calibration" maxOccurs="unbounded" minOccurs="0"/>
 *     &lt;/sequence>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "calibration" })
@XmlRootElement(name = "CalibrationConfiguration", namespace = "CalibrationConfiguration")
public class CalibrationConfiguration {

	// Left null until first read, or until filled by unmarshalling; callers should go through
	// getCalibration rather than the field.
	@XmlElement(name = "Calibration", namespace = "CalibrationConfiguration")
	protected List<Calibration> calibration;

	/**
	 * Gets the value of the calibration property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the calibration property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getCalibration().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link CalibrationConfiguration.Calibration }
	 * 
	 * 
	 */
	public List<Calibration> getCalibration() {
		// Creates the list lazily, so this never returns null. An absent element and an empty
		// element both read as an empty list.
		if (calibration == null) {
			calibration = new ArrayList<Calibration>();
		}
		return this.calibration;
	}

	/**
	 * <p>
	 * Classe Java pour anonymous complex type.
	 * 
	 * <p>
	 * Le fragment de schéma suivant indique le contenu attendu figurant dans
	 * cette classe.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;sequence>
	 *       &lt;element ref="{CalibrationConfiguration}Configuration" maxOccurs="unbounded" minOccurs="0"/>
	 *     &lt;/sequence>
	 *     &lt;attribute ref="{CalibrationConfiguration}type use="required""/>
	 *     &lt;attribute ref="{CalibrationConfiguration}correlator use="required""/>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "configuration" })
	public static class Calibration {

		// Lazily created by getConfiguration. The two attributes below are required in the schema,
		// yet they can be null on objects built in code.
		@XmlElement(name = "Configuration", namespace = "CalibrationConfiguration")
		protected List<ConfigurationBound> configuration;
		@XmlAttribute(name = "type", required = true)
		protected CalibrationType type;
		@XmlAttribute(name = "correlator", required = true)
		protected CorrelatorType correlator;

		/**
		 * Gets the value of the configuration property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the configuration property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getConfiguration().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link ConfigurationBound }
		 * 
		 * 
		 */
		public List<ConfigurationBound> getConfiguration() {
			// Never returns null; later calls share the same list instance, so additions are kept
			// in this object.
			if (configuration == null) {
				configuration = new ArrayList<ConfigurationBound>();
			}
			return this.configuration;
		}

		/**
		 * Obtient la valeur de la propriété type.
		 * 
		 * @return possible object is {@link CalibrationType }
		 * 
		 */
		public CalibrationType getType() {
			return type;
		}

		/**
		 * Définit la valeur de la propriété type.
		 * 
		 * @param value
		 *            allowed object is {@link CalibrationType }
		 * 
		 */
		public void setType(CalibrationType value) {
			this.type = value;
		}

		/**
		 * Obtient la valeur de la propriété correlator.
		 * 
		 * @return possible object is {@link CorrelatorType }
		 * 
		 */
		public CorrelatorType getCorrelator() {
			return correlator;
		}

		/**
		 * Définit la valeur de la propriété correlator.
		 * 
		 * @param value
		 *            allowed object is {@link CorrelatorType }
		 * 
		 */
		public void setCorrelator(CorrelatorType value) {
			this.correlator = value;
		}

	}

}
