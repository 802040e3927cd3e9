/*
 * Wraps a BLSpectralWindowT element, and the factory returns it initialised through initAsNew.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.BLSpectralWindowT;

/** A spectral window of the baseline correlator. */
public class BLSpectralWindow extends AbstractSpectralWindow {

	public BLSpectralWindow(BLSpectralWindowT element) { super(element); }

	public static BLSpectralWindow createBLSpectralWindow() {
		BLSpectralWindow sw = new BLSpectralWindow(new BLSpectralWindowT());
		sw.initAsNew();
		return sw;
	}
}
