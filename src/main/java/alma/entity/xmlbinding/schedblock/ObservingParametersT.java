/*
 * Abstract base of all observing parameter sets, giving each one an entityPartId and a name;
 * XmlSeeAlso names the science, calibrator, optical and radiometric pointing subclasses for JAXB.
 */
package alma.entity.xmlbinding.schedblock;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ ScienceParametersT.class, CalibratorParametersT.class, OpticalPointingParametersT.class, RadiometricPointingParametersT.class })
@Getter
@Setter
public abstract class ObservingParametersT {
	protected String entityPartId;
	protected String name;
}
