/*
 * Gives the ACA correlator its spectral window type; the factory's initAsNew makes a full baseband
 * window centred at 3000 MHz in the upper sideband.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ACASpectralWindowT;

/** A spectral window of the ACA correlator. */
public class ACASpectralWindow extends AbstractSpectralWindow {

	public ACASpectralWindow(ACASpectralWindowT element) { super(element); }

	public static ACASpectralWindow createACASpectralWindow() {
		ACASpectralWindow sw = new ACASpectralWindow(new ACASpectralWindowT());
		sw.initAsNew();
		return sw;
	}
}
