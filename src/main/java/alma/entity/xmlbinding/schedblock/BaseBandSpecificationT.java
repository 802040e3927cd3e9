/*
 * One base-band entry of a frequency setup, identified by entityPartId and baseBandName.
 */
package alma.entity.xmlbinding.schedblock;

import alma.valuetypes.Frequency;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class BaseBandSpecificationT {
	protected String entityPartId;
	protected String baseBandName;
	protected Frequency centerFrequency = Frequency.createFrequency();
	/**
	 * imageCenterFrequency and lO2Frequency start as null, while the other frequencies start from
	 * the factory.
	 */
	protected Frequency imageCenterFrequency;
	/**
	 * Both weightings default to 100.0.
	 */
	protected double weighting = 100.0;
	protected double imageWeighting = 100.0;
	protected Frequency lO2Frequency;
	protected Frequency actualBaseBandCenterFrequencySky = Frequency.createFrequency();
}
