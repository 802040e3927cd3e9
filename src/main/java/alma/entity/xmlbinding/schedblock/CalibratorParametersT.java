/*
 * The base of every calibrator parameter type. It adds a default integration time, a sub-scan
 * duration, a cycle time and a data-origin string to the inherited entityPartId and name. The
 * XmlSeeAlso list names the twelve subclasses, so JAXB can bind each one wherever this abstract
 * type appears.
 */
package alma.entity.xmlbinding.schedblock;

import alma.valuetypes.Time;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ AmplitudeCalParametersT.class, AtmosphericCalParametersT.class, BandpassCalParametersT.class, CheckSourceCalParametersT.class, DelayCalParametersT.class, DGCReferenceCalParametersT.class, DGCScienceCalParametersT.class, FocusCalParametersT.class, PhaseCalParametersT.class, PointingCalParametersT.class, PolarizationCalParametersT.class, SidebandRatioCalParametersT.class })
@Getter
@Setter
public abstract class CalibratorParametersT extends ObservingParametersT {
	protected Time defaultIntegrationTime = Time.createTime();
	protected Time subScanDuration = Time.createTime();
	protected Time cycleTime = Time.createTime();
	protected String dataOrigin;
}
