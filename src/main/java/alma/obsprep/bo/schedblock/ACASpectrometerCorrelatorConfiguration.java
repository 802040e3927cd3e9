/*
 * Sets up the ACA total power spectrometer with the same shape as the ACA correlator setup. It has
 * a factory applying the base defaults, the ACA correlator type, ACA baseband configurations and
 * access to the phase switching element.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ACASpectrometerCorrelatorConfigurationT;
import alma.obsprep.bo.enumerations.CorrelatorType;


/** The setup of the ACA spectrometer (total power array). */
public class ACASpectrometerCorrelatorConfiguration extends AbstractCorrelatorConfiguration {

	public ACASpectrometerCorrelatorConfiguration(ACASpectrometerCorrelatorConfigurationT element) { super(element); }

	@Override
	protected ACASpectrometerCorrelatorConfigurationT el() { return (ACASpectrometerCorrelatorConfigurationT) getElement(); }

	public static ACASpectrometerCorrelatorConfiguration createACASpectrometerCorrelatorConfiguration() {
		ACASpectrometerCorrelatorConfiguration cc = new ACASpectrometerCorrelatorConfiguration(new ACASpectrometerCorrelatorConfigurationT());
		// initAsNew fills in the APC data sets, CAM and LO offsetting defaults.
		cc.initAsNew();
		return cc;
	}

	/**
	 * Because this returns the same value as the ACA correlator setup, code that branches on the
	 * type cannot tell the two apart by this value alone.
	 */
	@Override
	public CorrelatorType getCorrelatorType() { return CorrelatorType.ACA; }

	/**
	 * A baseband configuration made here creates ACA windows and pairs.
	 */
	@Override
	protected AbstractBaseBandConfig createBaseBandConfig() { return ACABaseBandConfig.createACABaseBandConfig(); }

	public ACAPhaseSwitchingConfiguration getACAPhaseSwitchingConfiguration() { return child(el().getACAPhaseSwitchingConfiguration()); }
}
