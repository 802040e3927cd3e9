/*
 * Binds each calibration kind to the lowercase string used in the XML, and converts back from that
 * string.
 */
package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java pour CalibrationType.
 * 
 * <p>
 * Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette
 * classe.
 * 
 */
@XmlType(name = "CalibrationType", namespace = "CalibrationConfiguration")
@XmlEnum
public enum CalibrationType {
	@XmlEnumValue("phase")
	PHASE("phase"), @XmlEnumValue("checksource")
	CHECKSOURCE("checksource"), @XmlEnumValue("bandpass")
	BANDPASS("bandpass"), @XmlEnumValue("atmospheric")
	ATMOSPHERIC("atmospheric"), @XmlEnumValue("amplitude")
	AMPLITUDE("amplitude"), @XmlEnumValue("focus")
	FOCUS("focus"), @XmlEnumValue("delay")
	DELAY("delay"), @XmlEnumValue("pointing")
	POINTING("pointing"), @XmlEnumValue("dcgreference")
	DCGREFERENCE("dcgreference"), @XmlEnumValue("dgcscience")
	DGCSCIENCE("dgcscience");
	
	private final String value;

	CalibrationType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Scans the constants for an exact, case-sensitive match: "phase" gives PHASE, while "Phase"
	 * or null ends in IllegalArgumentException.
	 */
	public static CalibrationType fromValue(String v) {
		for (CalibrationType c : CalibrationType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
