/*
 * Execution control of an obs unit, extending the shared control block with time estimates,
 * counts, priorities, accuracies and a pointing limit.
 */
package alma.entity.xmlbinding.obsproject;

import alma.valuetypes.Angle;
import alma.valuetypes.Time;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** The execution control of an obs unit. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class ObsUnitControlT extends ControlBlockT {
	/**
	 * Starts from its factory value, as does the inherited maximumTime.
	 */
	protected Time estimatedExecutionTime = Time.createTime();
	protected int aggregatedExecutionCount;
	protected int userPriority;
	protected int tacPriority;
	protected double bandpassAccuracy;
	protected double polarizationAccuracy;
	protected String controlScript;
	protected Angle pointingAccuracy = Angle.createAngle();
}
