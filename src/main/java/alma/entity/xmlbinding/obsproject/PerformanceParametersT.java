/*
 * Performance wishes of a goal; angle, sensitivity, frequency width and time values start from
 * factory instances, while representativeFrequency starts null.
 */
package alma.entity.xmlbinding.obsproject;

import alma.valuetypes.Frequency;
import alma.valuetypes.Time;
import alma.valuetypes.UserAngle;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.UserSensitivity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** The resolution, sensitivity and time a science goal asks for. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class PerformanceParametersT {
	protected UserAngle desiredAngularResolution = UserAngle.createUserAngle();
	protected UserAngle desiredLargestScale = UserAngle.createUserAngle();
	protected UserSensitivity desiredSensitivity = UserSensitivity.createUserSensitivity();
	protected String desiredSensitivityFrequencyMeasure;
	protected UserFrequency sensitivityFrequencyWidth = UserFrequency.createUserFrequency();
	protected Time desiredTime = Time.createTime();
	protected boolean needsMoreTime;
	protected boolean isTimeConstrained;
	protected boolean simultaneous12and7Observation;
	/**
	 * Boxed Boolean, unlike the primitive flags above, so null can stand for unset; Lombok then
	 * generates getUseACA() rather than an is-getter.
	 */
	protected Boolean useACA;
	protected Boolean useTP;
	protected String angularResolutionMode;
	/**
	 * Starts empty and maps to one repeated element per constraint type string.
	 */
	protected List<String> temporalConstraintType = new ArrayList<>();
	protected Frequency representativeFrequency;
}
