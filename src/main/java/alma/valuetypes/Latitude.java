package alma.valuetypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import alma.valuetypes.data.LatitudeData;

/**
 * A latitude: declination, galactic or ecliptic latitude, elevation, or a latitude offset.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Latitude extends LatitudeData {

	/** Zero degrees. */
	public static Latitude createLatitude() {
		return new Latitude();
	}

	/**
	 * The content is kept in the given unit: 30 with Latitude.UNIT_ARCSEC holds 30 arcsec.
	 */
	public static Latitude createLatitude(double content, String unit) {
		return init(new Latitude(), content, unit);
	}
}
