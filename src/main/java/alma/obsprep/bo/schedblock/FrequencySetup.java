package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.FrequencySetupT;
import alma.obsprep.bo.schedblock.data.FrequencySetupData;

/** The tuning of a spectral spec: receiver band, rest frequency, LO1 and the baseband specifications. */
public class FrequencySetup extends FrequencySetupData {

	public FrequencySetup(FrequencySetupT element) {
		super(element);
	}

	public static FrequencySetup createFrequencySetup() {
		FrequencySetup fs = new FrequencySetup(new FrequencySetupT());
		fs.initAsNew();
		return fs;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// New setups give frequencies in the rest frame, which BaseBandSpecification Doppler
		// shifts by the source velocity. The receiver band starts undefined.
		setDopplerReference(DOPPLERREFERENCE_REST);
		setReceiverBand(RECEIVERBAND_UNDEFINED);
	}

	/** The spectral spec this setup belongs to, or null. */
	public SpectralSpec getSpectralSpec() {
		return getParent() instanceof SpectralSpec ss ? ss : null;
	}
}
