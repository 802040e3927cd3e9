/*
 * Pairs one calibrator flux with the frequency it holds at; both start from their factory values,
 * so neither is null after construction.
 */
package alma.entity.xmlbinding.obsproject;

import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** A flux of a calibrator at a frequency. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class CalibrationTargetPropertiesT {
	protected Flux flux = Flux.createFlux();
	protected Frequency frequency = Frequency.createFrequency();
}
