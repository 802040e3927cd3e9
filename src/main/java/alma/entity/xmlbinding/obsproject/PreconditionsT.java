/*
 * Conditions for observing an obs unit; weather limits start null and the hour-angle limits start
 * from factory values.
 */
package alma.entity.xmlbinding.obsproject;

import alma.valuetypes.UserAngle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** The conditions under which an obs unit may be observed. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class PreconditionsT {
	protected WeatherConstraintsT weatherConstraints;
	/**
	 * Boxed Booleans, so null stays distinct from false.
	 */
	protected Boolean baselineCalValid;
	protected Boolean polarizationCalValid;
	protected UserAngle minAllowedHA = UserAngle.createUserAngle();
	protected UserAngle maxAllowedHA = UserAngle.createUserAngle();
}
