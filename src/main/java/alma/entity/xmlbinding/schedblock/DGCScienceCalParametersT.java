/*
 * DGC science calibration parameters, adding an internal cycle count (default 0) and an external
 * cycle time to the inherited calibrator fields.
 */
package alma.entity.xmlbinding.schedblock;

import alma.valuetypes.Time;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class DGCScienceCalParametersT extends CalibratorParametersT {
	protected int internalCycleCount;
	protected Time externalCycleTime = Time.createTime();
}
