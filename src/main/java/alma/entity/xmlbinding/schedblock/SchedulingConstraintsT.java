/*
 * Constraints for scheduling the block. They cover a representative target, band, frequency and
 * coordinates; dynamic-range figures; an acceptable angular-resolution range; a beam axial-ratio
 * limit; the science-goal resolution and scale; and lists of configurations, receiver bands and
 * simultaneous SB uids.
 */
package alma.entity.xmlbinding.schedblock;

import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class SchedulingConstraintsT {
	protected String representativeTargetRef;
	protected String representativeReceiverBand;
	protected Frequency representativeFrequency = Frequency.createFrequency();
	protected SkyCoordinates representativeCoordinates = SkyCoordinates.createSkyCoordinates();
	protected double dynamicRange;
	protected double spectralDynamicRange;
	protected Frequency spectralDynamicRangeBandwidth = Frequency.createFrequency();
	protected Angle minAcceptableAngResolution = Angle.createAngle();
	protected Angle maxAcceptableAngResolution = Angle.createAngle();
	protected double maxAllowedBeamAxialRatio;
	/**
	 * A Boolean wrapper, so null means not set, unlike the primitive doubles, which default to 0.
	 */
	protected Boolean sbRequiresTPAntennas;
	protected Angle scienceGoalDesiredResolution = Angle.createAngle();
	protected Angle scienceGoalLargestAngularScale = Angle.createAngle();
	/**
	 * These three string lists start empty.
	 */
	protected List<String> nominalConfiguration = new ArrayList<>();
	protected List<String> requiredReceiverBands = new ArrayList<>();
	protected List<String> simultaneousSbUid = new ArrayList<>();
}
