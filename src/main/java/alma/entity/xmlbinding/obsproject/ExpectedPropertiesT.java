/*
 * Expected source properties of a target; value objects start from factory instances, numbers at
 * zero, and only representativeFrequency starts null.
 */
package alma.entity.xmlbinding.obsproject;

import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.UserSensitivity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** What the user expects of a target: fluxes, line width, polarisation. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class ExpectedPropertiesT {
	protected UserFrequency expectedLineWidth = UserFrequency.createUserFrequency();
	protected Flux expectedPeakFluxDensity = Flux.createFlux();
	protected Flux expectedPeakLineFluxDensity = Flux.createFlux();
	/**
	 * The four polarisation percentages are plain doubles, so an absent element reads as 0.0
	 * rather than as unset.
	 */
	protected double desiredPolarizationPercentage;
	protected double desiredCircularPolarizationPercentage;
	protected double desiredLinePolarizationPercentage;
	protected double desiredLineCircularPolarizationPercentage;
	protected UserSensitivity sensitivityForBW = UserSensitivity.createUserSensitivity();
	/**
	 * The dynamic ranges likewise read as 0.0 when absent.
	 */
	protected double expectedSpectralDynamicRange;
	protected double expectedImageDynamicRange;
	protected Frequency representativeFrequency;
}
