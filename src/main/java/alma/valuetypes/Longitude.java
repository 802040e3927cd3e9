package alma.valuetypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A longitude: right ascension, galactic or ecliptic longitude, azimuth, or a longitude offset.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Longitude extends Angle {

	/** Zero degrees. */
	public static Longitude createLongitude() {
		// Being an Angle, a longitude is offered the Angle units in editors.
		return new Longitude();
	}

	public static Longitude createLongitude(double content, String unit) {
		return init(new Longitude(), content, unit);
	}
}
