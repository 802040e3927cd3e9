/*
 * Radiometric pointing parameters: a minimum and maximum flux and an elevation limit, each
 * starting from its factory value rather than null.
 */
package alma.entity.xmlbinding.schedblock;

import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class RadiometricPointingParametersT extends ObservingParametersT {
	protected Flux minFlux = Flux.createFlux();
	protected Flux maxFlux = Flux.createFlux();
	protected Angle elevationLimit = Angle.createAngle();
}
