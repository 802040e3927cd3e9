/*
 * Ties the correlator setup to the ACA correlator. The factory initialises a new element with the
 * base defaults (AP_UNCORRECTED data sets, NORMAL CAM, no LO offsetting), and baseband
 * configurations made here are ACA ones with ACA windows.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ACACorrelatorConfigurationT;
import alma.obsprep.bo.enumerations.CorrelatorType;


/** The setup of the ACA (7-m array) correlator. */
public class ACACorrelatorConfiguration extends AbstractCorrelatorConfiguration {

	public ACACorrelatorConfiguration(ACACorrelatorConfigurationT element) { super(element); }

	@Override
	protected ACACorrelatorConfigurationT el() { return (ACACorrelatorConfigurationT) getElement(); }

	public static ACACorrelatorConfiguration createACACorrelatorConfiguration() {
		ACACorrelatorConfiguration cc = new ACACorrelatorConfiguration(new ACACorrelatorConfigurationT());
		cc.initAsNew();
		return cc;
	}

	@Override
	public CorrelatorType getCorrelatorType() { return CorrelatorType.ACA; }

	@Override
	protected AbstractBaseBandConfig createBaseBandConfig() { return ACABaseBandConfig.createACABaseBandConfig(); }

	/**
	 * Unlike the time allocation breakdown getter, this puts no new element in place when none is
	 * set.
	 */
	public ACAPhaseSwitchingConfiguration getACAPhaseSwitchingConfiguration() { return child(el().getACAPhaseSwitchingConfiguration()); }
}
