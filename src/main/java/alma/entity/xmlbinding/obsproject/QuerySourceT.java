/*
 * A calibrator catalogue query: centre, radius, frequency range and a source cap, with every value
 * field starting from a factory instance.
 */
package alma.entity.xmlbinding.obsproject;

import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** A query of the calibrator catalogue for a science goal. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class QuerySourceT {
	protected String intendedUse;
	protected SkyCoordinates queryCenter = SkyCoordinates.createSkyCoordinates();
	protected Angle searchRadius = Angle.createAngle();
	/**
	 * Plain int, so it reads as 0 when the element is absent.
	 */
	protected int maxSources;
	protected Frequency minFrequency = Frequency.createFrequency();
	protected Frequency maxFrequency = Frequency.createFrequency();
	protected boolean dependentTargetsMandated;
}
