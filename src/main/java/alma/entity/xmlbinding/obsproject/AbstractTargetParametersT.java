/*
 * Source data shared by science, calibration and observatory-goal targets; @XmlSeeAlso registers
 * the three subclasses so JAXB can read and write each through this base type.
 */
package alma.entity.xmlbinding.obsproject;

import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

import lombok.Getter;
import lombok.Setter;

/** A source of a goal: name, position, motion and velocity. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ TargetParametersT.class, CalibrationTargetParametersT.class, ObservatoryGoalTargetParametersT.class })
@Getter
@Setter
public abstract class AbstractTargetParametersT {
	protected String sourceName;
	// These position and motion values have no default instance and stay null when their elements
	// are absent.
	protected SkyCoordinates sourceCoordinates;
	protected Velocity sourceVelocity;
	protected AngularVelocity pmRA;
	protected AngularVelocity pmDec;
	protected Angle parallax;
	protected boolean nonSiderealMotion;
	protected String solarSystemObject;
	protected String sourceEphemeris;
}
