/*
 * Rectangular field: side lengths, pointing spacing and position angle add to the inherited
 * centre; referenceFrequency is the only object field here that starts null.
 */
package alma.entity.xmlbinding.obsproject;

import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserAngle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** A rectangular area mapped with a mosaic. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class RectangleT extends FieldT {
	protected UserAngle longSide = UserAngle.createUserAngle();
	protected UserAngle shortSide = UserAngle.createUserAngle();
	protected UserAngle spacing = UserAngle.createUserAngle();
	/**
	 * Lombok yields getPALong() for this name.
	 */
	protected Angle pALong = Angle.createAngle();
	protected Frequency referenceFrequency;
	protected boolean systemRotationApplied;
}
