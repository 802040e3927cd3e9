package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.AbstractCorrelatorConfigurationT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.valuetypes.DataRate;
import alma.valuetypes.Time;

import java.util.Arrays;

/**
 * The correlator setup of a spectral spec: integration and channel average durations, the
 * calibration data sets, Walsh switching, LO offsetting and one configuration per baseband.
 */
public abstract class AbstractCorrelatorConfiguration extends BusinessObject {

	public static final String LOOFFSETTINGMODE_NONE = "NONE";
	public static final String LOOFFSETTINGMODE_TWO_LOS = "TWO_LOS";
	public static final String APCDATASETS_AP_UNCORRECTED = "AP_UNCORRECTED";
	public static final String APCDATASETS_AP_CORRECTED = "AP_CORRECTED";
	public static final String APCDATASETS_AP_CORRECTED_AND_UNCORRECTED = "AP_CORRECTED_AND_UNCORRECTED";
	public static final String CAM_NORMAL = "NORMAL";
	public static final String CAM_FAST = "FAST";

	/** The data rate last worked out for this setup (not saved). */
	private DataRate instantaneousDataRate;

	protected AbstractCorrelatorConfiguration(AbstractCorrelatorConfigurationT element) { super(element); }

	protected AbstractCorrelatorConfigurationT el() { return (AbstractCorrelatorConfigurationT) getElement(); }

	@Override
	protected void initAsNew() {
		// The superclass defaults come first; these three values follow.
		super.initAsNew();
		setAPCDataSets(APCDATASETS_AP_UNCORRECTED);
		setCAM(CAM_NORMAL);
		setLOOffsettingMode(LOOFFSETTINGMODE_NONE);
	}

	/**
	 * Returns a new array on each call, so callers may change it.
	 */
	public static String[] getKnownAPCDataSetsList() {
		return new String[] { APCDATASETS_AP_UNCORRECTED, APCDATASETS_AP_CORRECTED, APCDATASETS_AP_CORRECTED_AND_UNCORRECTED };
	}

	public static String[] getKnownCAMList() { return new String[] { CAM_NORMAL, CAM_FAST }; }

	/** The correlator this setup is for. */
	public abstract CorrelatorType getCorrelatorType();

	/** A new, empty baseband configuration of this correlator. */
	protected abstract AbstractBaseBandConfig createBaseBandConfig();

	public Time getIntegrationDuration() { return el().getIntegrationDuration(); }
	public void setIntegrationDuration(Time value) { el().setIntegrationDuration(value); }
	public Time getChannelAverageDuration() { return el().getChannelAverageDuration(); }
	public void setChannelAverageDuration(Time value) { el().setChannelAverageDuration(value); }
	public String getAPCDataSets() { return el().getAPCDataSets(); }
	public void setAPCDataSets(String value) { el().setAPCDataSets(value); }
	public String getCAM() { return el().getCAM(); }
	public void setCAM(String value) { el().setCAM(value); }
	public boolean getEnable180DegreeWalshFunction() { return el().isEnable180DegreeWalshFunction(); }
	public void setEnable180DegreeWalshFunction(boolean value) { el().setEnable180DegreeWalshFunction(value); }
	public boolean getEnable90DegreeWalshFunction() { return el().isEnable90DegreeWalshFunction(); }
	public void setEnable90DegreeWalshFunction(boolean value) { el().setEnable90DegreeWalshFunction(value); }
	public String getLOOffsettingMode() { return el().getLOOffsettingMode(); }
	public void setLOOffsettingMode(String value) { el().setLOOffsettingMode(value); }

	public AbstractBaseBandConfig[] getBaseBandConfig() { return children(el().getBaseBandConfig(), AbstractBaseBandConfig.class); }
	/**
	 * An index outside the list throws, as List.get does.
	 */
	public AbstractBaseBandConfig getBaseBandConfig(int i) { return child(el().getBaseBandConfig().get(i)); }
	public void addBaseBandConfig(AbstractBaseBandConfig value) { addChild(el().getBaseBandConfig(), value); }
	public boolean removeBaseBandConfig(AbstractBaseBandConfig value) { return removeChild(el().getBaseBandConfig(), value); }

	/** The spectral spec of this setup, or null. */
	public SpectralSpec getSpectralSpec() { return getParent() instanceof SpectralSpec ss ? ss : null; }

	/** The receiver band of the spectral spec, or null. */
	public ReceiverBand getReceiverBand() { return getSpectralSpec() == null ? null : getSpectralSpec().getReceiverBand(); }

	/** Sets the sideband of every spectral window from the tuned LO1. */
	public void updateSideband() {
		Arrays.stream(getBaseBandConfig()).flatMap(bbc -> Arrays.stream(bbc.getSpectralWindow())).forEach(SpectralWindowI::updateSideband);
	}

	/**
	 * Every configuration shares one calculator.
	 */
	public CorrelatorDataRateCalculator getDataRateCalculator() { return CorrelatorDataRateCalculator.INSTANCE; }

	/** The data rate last worked out by the data rate calculator, or null. */
	public DataRate getInstantaneousDataRate() { return instantaneousDataRate; }

	void setInstantaneousDataRate(DataRate value) { instantaneousDataRate = value; }
}
