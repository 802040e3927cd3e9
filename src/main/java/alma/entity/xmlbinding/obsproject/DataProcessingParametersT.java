/*
 * Processing targets of an obs unit set; four value fields start from factory instances and only
 * projectType can be null after construction.
 */
package alma.entity.xmlbinding.obsproject;

import alma.valuetypes.Angle;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.UserSensitivity;
import alma.valuetypes.Velocity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** The data processing wishes of an obs unit set. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class DataProcessingParametersT {
	protected Angle angularResolution = Angle.createAngle();
	protected Velocity velocityResolution = Velocity.createVelocity();
	/**
	 * Lombok yields getTBSensitivity() and setTBSensitivity() for this name.
	 */
	protected UserSensitivity tBSensitivity = UserSensitivity.createUserSensitivity();
	protected Sensitivity rMSGoal = Sensitivity.createSensitivity();
	protected String projectType;
}
