/*
 * Builds a baseline-correlator baseband configuration whose spectral windows and window pairs are
 * of the baseline types. Each is made through its own factory, so it starts initialised.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.BLBaseBandConfigT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

/** The configuration of a baseband in the baseline correlator. */
public class BLBaseBandConfig extends AbstractBaseBandConfig {

	public BLBaseBandConfig(BLBaseBandConfigT element) { super(element); }

	public static BLBaseBandConfig createBLBaseBandConfig() {
		BLBaseBandConfig bbc = new BLBaseBandConfig(new BLBaseBandConfigT());
		bbc.initAsNew();
		return bbc;
	}

	/**
	 * Each call returns a new window already run through initAsNew, never a shared instance.
	 */
	@Override
	protected AbstractSpectralWindow createSpectralWindow() { return BLSpectralWindow.createBLSpectralWindow(); }

	@Override
	protected BusinessObject createSpectralWindowPair() { return BLSpectralWindowPair.createBLSpectralWindowPair(); }
}
