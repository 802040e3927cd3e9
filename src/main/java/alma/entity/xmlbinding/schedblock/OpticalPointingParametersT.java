/*
 * Optical pointing parameters: a magnitude range and an elevation limit.
 */
package alma.entity.xmlbinding.schedblock;

import alma.valuetypes.Angle;
import alma.valuetypes.Magnitude;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class OpticalPointingParametersT extends ObservingParametersT {
	/**
	 * Both magnitudes start at 0.0 through Magnitude.createMagnitude, not as null.
	 */
	protected Magnitude minMagnitude = Magnitude.createMagnitude(0.0);
	protected Magnitude maxMagnitude = Magnitude.createMagnitude(0.0);
	protected Angle elevationLimit = Angle.createAngle();
}
