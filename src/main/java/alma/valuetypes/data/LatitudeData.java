package alma.valuetypes.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

import alma.valuetypes.Angle;

/**
 * The base of latitudes (declination, galactic latitude, elevation): an angle.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class LatitudeData extends Angle {
}
