/*
 * Bandpass calibration parameters: a desired phase accuracy, a desired amplitude accuracy, a
 * maximum elapsed time and a subtype string, added to the inherited calibrator timings.
 */
package alma.entity.xmlbinding.schedblock;

import alma.valuetypes.Angle;
import alma.valuetypes.Time;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class BandpassCalParametersT extends CalibratorParametersT {
	protected Angle desiredPhaseAccuracy = Angle.createAngle();
	protected double desiredAmplitudeAccuracy;
	protected Time maximumElapsedTime = Time.createTime();
	protected String bandpassSubType;
}
