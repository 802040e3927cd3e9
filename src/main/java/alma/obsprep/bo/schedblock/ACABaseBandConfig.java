/*
 * Binds the baseband configuration to the ACA correlator. The factory builds one on a new element,
 * and the two overrides make the windows and pairs that the abstract base adds to it ACA ones.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ACABaseBandConfigT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

/** The configuration of a baseband in the ACA correlator. */
public class ACABaseBandConfig extends AbstractBaseBandConfig {

	public ACABaseBandConfig(ACABaseBandConfigT element) { super(element); }

	public static ACABaseBandConfig createACABaseBandConfig() {
		// Through the base class, initAsNew sets the data products to CROSS_AND_AUTO.
		ACABaseBandConfig bbc = new ACABaseBandConfig(new ACABaseBandConfigT());
		bbc.initAsNew();
		return bbc;
	}

	@Override
	protected AbstractSpectralWindow createSpectralWindow() { return ACASpectralWindow.createACASpectralWindow(); }

	/**
	 * AbstractBaseBandConfig.addNewSpectralWindow picks this over createSpectralWindow when
	 * 90-degree Walsh switching is enabled.
	 */
	@Override
	protected BusinessObject createSpectralWindowPair() { return ACASpectralWindowPair.createACASpectralWindowPair(); }
}
