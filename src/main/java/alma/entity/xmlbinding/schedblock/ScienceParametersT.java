/*
 * Science observing parameters: an integration time, a sub-scan duration, a sensitivity goal, and
 * a representative bandwidth and frequency.
 */
package alma.entity.xmlbinding.schedblock;

import alma.valuetypes.Frequency;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class ScienceParametersT extends ObservingParametersT {
	/**
	 * Typed as IntTimeSource rather than the Time used by the calibrator integration times; every
	 * field here starts from its factory value.
	 */
	protected IntTimeSource integrationTime = IntTimeSource.createIntTimeSource();
	protected Time subScanDuration = Time.createTime();
	protected Sensitivity sensitivityGoal = Sensitivity.createSensitivity();
	protected Frequency representativeBandwidth = Frequency.createFrequency();
	protected Frequency representativeFrequency = Frequency.createFrequency();
}
