/*
 * Pointing calibration parameters: an excursion, a desired accuracy and a maximum elapsed time,
 * each created by its factory and added to the inherited calibrator fields.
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
public class PointingCalParametersT extends CalibratorParametersT {
	protected Angle excursion = Angle.createAngle();
	protected Angle desiredAccuracy = Angle.createAngle();
	protected Time maximumElapsedTime = Time.createTime();
}
