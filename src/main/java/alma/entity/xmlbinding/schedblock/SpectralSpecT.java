/*
 * A spectral setup: receiver and switching types, a source velocity, a frequency setup and a
 * correlator configuration.
 */
package alma.entity.xmlbinding.schedblock;

import alma.valuetypes.Velocity;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class SpectralSpecT {
	protected String entityPartId;
	protected String name;
	protected String receiverType;
	protected String switchingType;
	protected Velocity sourceVelocity = Velocity.createVelocity();
	protected FrequencySetupT frequencySetup;
	/**
	 * Typed as the abstract configuration, so it holds one of its subclasses; both this field and
	 * frequencySetup start as null.
	 */
	protected AbstractCorrelatorConfigurationT correlatorConfiguration;
}
