/*
 * A named property of a source at one frequency: fluxes I, Q, U and V, a diameter and an optional
 * visible magnitude.
 */
package alma.entity.xmlbinding.schedblock;

import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class SourcePropertyT {
	protected String name;
	protected Frequency sourceFrequency = Frequency.createFrequency();
	protected Flux sourceFluxI = Flux.createFlux();
	protected Flux sourceFluxQ = Flux.createFlux();
	protected Flux sourceFluxU = Flux.createFlux();
	protected Flux sourceFluxV = Flux.createFlux();
	protected Angle sourceDiameter = Angle.createAngle();
	/**
	 * A Double wrapper, so it stays null when not given, while every other measure starts from its
	 * factory.
	 */
	protected Double visibleMagnitude;
}
