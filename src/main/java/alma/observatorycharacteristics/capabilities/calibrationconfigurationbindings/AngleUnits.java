package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java pour AngleUnits.
 * 
 * <p>
 * Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette
 * classe.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="AngleUnits">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="arcsec"/>
 *     &lt;enumeration value="arcmin"/>
 *     &lt;enumeration value="deg"/>
 *     &lt;enumeration value="mas"/>
 *     &lt;enumeration value="rad"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "AngleUnits", namespace = "CalibrationConfiguration")
@XmlEnum
public enum AngleUnits {
	@XmlEnumValue("arcsec")
	ARCSEC("arcsec"), @XmlEnumValue("arcmin")
	ARCMIN("arcmin"), @XmlEnumValue("deg")
	DEG("deg"), @XmlEnumValue("mas")
	MAS("mas"), @XmlEnumValue("rad")
	RAD("rad");
	
	private final String value;

	AngleUnits(String v) {
		value = v;
	}
	
	public String value() {
		return value;
	}

	/**
	 * Matching is exact and case-sensitive, so "Deg" is not accepted. An unknown token, or null,
	 * throws IllegalArgumentException carrying the rejected text.
	 */
	public static AngleUnits fromValue(String v) {
		for (AngleUnits c : AngleUnits.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
