package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour Angle complex type: une valeur et son unité.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Angle", namespace = "CalibrationConfiguration")
public class Angle {
	/**
	 * Both attributes are required by the schema, but an unmarshalled object can still hold 0 and
	 * a null unit if the document omits them and validation is off.
	 */
	@XmlAttribute(name = "value", required = true)
	protected double value;
	@XmlAttribute(name = "unit", required = true)
	protected AngleUnits unit;

	/**
	 * Obtient la valeur de la propriété value.
	 * 
	 */
	public double getValue() {
		return value;
	}

	/**
	 * Définit la valeur de la propriété value.
	 * 
	 */
	public void setValue(double value) {
		this.value = value;
	}

	/**
	 * Obtient la valeur de la propriété unit.
	 * 
	 */
	public AngleUnits getUnit() {
		return unit;
	}

	/**
	 * Définit la valeur de la propriété unit.
	 * 
	 */
	public void setUnit(AngleUnits value) {
		this.unit = value;
	}

}
