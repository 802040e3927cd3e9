/*
 * Weather limits for an obs unit, as four value fields that each start from a factory instance
 * rather than null.
 */
package alma.entity.xmlbinding.obsproject;

import alma.valuetypes.Angle;
import alma.valuetypes.Length;
import alma.valuetypes.Speed;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** The weather limits of an obs unit. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class WeatherConstraintsT {
	/**
	 * Lombok yields getMaxPWVC() for this name.
	 */
	protected Length maxPWVC = Length.createLength();
	protected Angle seeing = Angle.createAngle();
	protected Angle phaseStability = Angle.createAngle();
	protected Speed maxWindVelocity = Speed.createSpeed();
}
