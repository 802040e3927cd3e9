/*
 * A fill pattern: a centre, longitude and latitude extents, an orientation and a sampling length,
 * with the scanning coordinate system and pattern type held as strings.
 */
package alma.entity.xmlbinding.schedblock;

import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class FillPatternT extends FieldPatternT {
	protected SkyCoordinates patternCenterCoordinates = SkyCoordinates.createSkyCoordinates();
	protected Angle longitudeLength = Angle.createAngle();
	protected Angle latitudeLength = Angle.createAngle();
	protected Angle orientation = Angle.createAngle();
	protected Angle samplingLength = Angle.createAngle();
	/**
	 * Both string fields start as null, while every angle and the centre start from their
	 * factories.
	 */
	protected String scanningCoordinateSystem;
	protected String patternType;
}
