/*
 * A frequency setup: a rest frequency, a transition name, a Doppler reference and a receiver band,
 * with a list of base-band specifications.
 */
package alma.entity.xmlbinding.schedblock;

import alma.valuetypes.Frequency;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class FrequencySetupT {
	protected Frequency restFrequency = Frequency.createFrequency();
	protected String transitionName;
	/**
	 * Starts as null, unlike restFrequency, which starts from the factory.
	 */
	protected Frequency lO1Frequency;
	protected String dopplerReference;
	protected String receiverBand;
	protected List<BaseBandSpecificationT> baseBandSpecification = new ArrayList<>();
}
