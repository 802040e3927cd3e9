package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.FrequencySetupT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.BaseBandSpecification;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.valuetypes.Frequency;

import java.util.Arrays;
import java.util.stream.Stream;

/** The element accessors and constants of frequency setups. */
public abstract class FrequencySetupData extends BusinessObject {

	/** The basebands' frequencies are rest frequencies of the source (Doppler shifted when observed). */
	public static final String DOPPLERREFERENCE_REST = "rest";
	/** The basebands' frequencies are topocentric (sky) frequencies. */
	public static final String DOPPLERREFERENCE_TOPO = "topo";
	public static final String RECEIVERBAND_UNDEFINED = "UNDEFINED";

	protected FrequencySetupData(FrequencySetupT element) {
		super(element);
	}

	protected FrequencySetupT el() {
		return (FrequencySetupT) getElement();
	}

	/** The receiver band names, then RECEIVERBAND_UNDEFINED. */
	public static String[] getKnownReceiverBandList() {
		// The receiver band names in their own order, with RECEIVERBAND_UNDEFINED always last.
		return Stream.concat(Arrays.stream(ReceiverBand.getKnownReceiverBandNames()), Stream.of(RECEIVERBAND_UNDEFINED))
				.toArray(String[]::new);
	}

	public Frequency getRestFrequency() { return el().getRestFrequency(); }
	public void setRestFrequency(Frequency value) { el().setRestFrequency(value); }
	/**
	 * A missing transition name reads as "".
	 */
	public String getTransitionName() { return el().getTransitionName() == null ? "" : el().getTransitionName(); }
	public void setTransitionName(String value) { el().setTransitionName(value); }
	public String getDopplerReference() { return el().getDopplerReference(); }
	public void setDopplerReference(String value) { el().setDopplerReference(value); }
	/**
	 * A missing band reads as RECEIVERBAND_UNDEFINED, so an unset band and one set to that value
	 * look the same.
	 */
	public String getReceiverBand() { return el().getReceiverBand() == null ? RECEIVERBAND_UNDEFINED : el().getReceiverBand(); }
	public void setReceiverBand(String value) { el().setReceiverBand(value); }

	/** The first local oscillator frequency, made (zero) when not yet calculated. */
	public Frequency getLO1Frequency() {
		// Reading stores 0 GHz in the element, so gettrueLO1Frequency no longer returns null
		// afterwards. Test with gettrueLO1Frequency before calling this.
		if (el().getLO1Frequency() == null) {
			el().setLO1Frequency(Frequency.createFrequencyGHZ(0.0));
		}
		return el().getLO1Frequency();
	}
	/** The first local oscillator frequency, or null when not yet calculated. */
	public Frequency gettrueLO1Frequency() { return el().getLO1Frequency(); }
	public void setLO1Frequency(Frequency value) { el().setLO1Frequency(value); }

	public BaseBandSpecification[] getBaseBandSpecification() { return children(el().getBaseBandSpecification(), BaseBandSpecification.class); }
	public BaseBandSpecification getBaseBandSpecification(int i) { return child(el().getBaseBandSpecification().get(i)); }
	public int getBaseBandSpecificationCount() { return el().getBaseBandSpecification().size(); }
	public void addBaseBandSpecification(BaseBandSpecification value) { addChild(el().getBaseBandSpecification(), value); }
	public boolean removeBaseBandSpecification(BaseBandSpecification value) { return removeChild(el().getBaseBandSpecification(), value); }

	/** The basebands: their specifications. */
	public BaseBandSpecification[] getBaseBand() { return getBaseBandSpecification(); }
	public int getBaseBandCount() { return getBaseBandSpecificationCount(); }
}
