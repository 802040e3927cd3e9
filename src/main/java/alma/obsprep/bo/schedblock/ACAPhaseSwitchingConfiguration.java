/*
 * Reads and writes two flags of a phase switching element, whether 180-degree modulation and
 * demodulation are done. Each call passes straight through to the element with no checks. The ACA
 * correlator and spectrometer setups hand it out.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ACAPhaseSwitchingConfigurationT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

/** The 180-degree phase switching (modulation and demodulation) of the ACA correlators. */
public class ACAPhaseSwitchingConfiguration extends BusinessObject {

	public ACAPhaseSwitchingConfiguration(ACAPhaseSwitchingConfigurationT element) { super(element); }

	protected ACAPhaseSwitchingConfigurationT el() { return (ACAPhaseSwitchingConfigurationT) getElement(); }

	/**
	 * The element's accessors use the boolean "is" prefix; they are exposed here under "get"
	 * names.
	 */
	public boolean getDoD180modulation() { return el().isDoD180modulation(); }
	public void setDoD180modulation(boolean value) { el().setDoD180modulation(value); }
	public boolean getDoD180demodulation() { return el().isDoD180demodulation(); }
	public void setDoD180demodulation(boolean value) { el().setDoD180demodulation(value); }
}
