/*
 * Angles built on AngleData, with factories and getters in degrees, arcminutes and arcseconds that
 * convert through getContentInUnits. The XmlSeeAlso list makes the user angle, latitude and
 * longitude classes known to the XML binding.
 */
package alma.valuetypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

import alma.valuetypes.data.AngleData;

/**
 * An angle (default unit degrees).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ UserAngle.class, Latitude.class, Longitude.class })
public class Angle extends AngleData {

	public static Angle createAngleDegs(double degrees) {
		return createAngle(degrees, UNIT_DEG);
	}

	public static Angle createAngleArcsec(double arcsec) {
		return createAngle(arcsec, UNIT_ARCSEC);
	}

	// UnitMapConfigurator offers these units for Angle, and also for Longitude because it walks up
	// to the superclass.
	public static String[] getKnownUnitList() {
		return UNITS.getUnits();
	}

	public double getDegs() {
		return getContentInUnits(UNIT_DEG);
	}

	public double getArcmin() {
		return getContentInUnits(UNIT_ARCMIN);
	}

	public double getArcsec() {
		return getContentInUnits(UNIT_ARCSEC);
	}

	@Override
	public Angle multiply(double factor) {
		// The cast narrows the inherited result so callers get an Angle back.
		return (Angle) super.multiply(factor);
	}
}
