package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.AbstractSpectralWindowT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.NetSideBand;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

/**
 * A spectral window of a baseband: its centre in the baseband (2 to 4 GHz), bandwidth and
 * channels, correlator mode, polarisation products and the sideband it lies in.
 */
public abstract class AbstractSpectralWindow extends BusinessObject implements SpectralWindowI {

	/** The baseband (intermediate frequency) range a window must lie in, in MHz. */
	static final double BASEBAND_LOW_MHZ = 2000.0;
	static final double BASEBAND_HIGH_MHZ = 4000.0;

	/** The science goal window this window was made for (generation only, not saved). */
	private ScienceSpectralWindow scienceSpectralWindow;

	protected AbstractSpectralWindow(AbstractSpectralWindowT element) { super(element); }

	protected AbstractSpectralWindowT el() { return (AbstractSpectralWindowT) getElement(); }

	/** A full baseband window: 2 GHz nominal (1.875 GHz, 7680 channels effective), both linear polarisations. */
	@Override
	protected void initAsNew() {
		super.initAsNew();
		// (2000 + 4000) / 2 = 3000 MHz.
		getCenterFrequency().setContentAndUnit((BASEBAND_LOW_MHZ + BASEBAND_HIGH_MHZ) / 2, Frequency.UNIT_MHZ);
		// Nominal 2 GHz and 8192 channels are stored as effective 1.875 GHz and 7680 channels,
		// 15/16 of each.
		setBandParameters(Frequency.createFrequencyGHZ(2.0), 8192, SpectralWindowBand.ChannelType.NOMINAL);
		setPolnProducts(CorrPolarization.DOUBLE.polnProducts);
		// USB stays until updateSideband finds a positive LO1.
		setSideBand(NetSideBand.USB.toString());
	}

	public Frequency getCenterFrequency() { return el().getCenterFrequency(); }
	public void setCenterFrequency(Frequency value) { el().setCenterFrequency(value); }
	public void setDesiredCenterFrequency(Frequency value) { el().setDesiredCenterFrequency(value); }
	public Frequency getEffectiveBandwidth() { return el().getEffectiveBandwidth(); }
	public void setEffectiveBandwidth(Frequency value) { el().setEffectiveBandwidth(value); }
	public int getEffectiveNumberOfChannels() { return el().getEffectiveNumberOfChannels(); }
	public void setEffectiveNumberOfChannels(int value) { el().setEffectiveNumberOfChannels(value); }
	public int getSpectralAveragingFactor() { return el().getSpectralAveragingFactor(); }
	public void setSpectralAveragingFactor(int value) { el().setSpectralAveragingFactor(value); }
	public void setWindowFunction(String value) { el().setWindowFunction(value); }
	public String getPolnProducts() { return el().getPolnProducts(); }
	public void setPolnProducts(String value) { el().setPolnProducts(value); }
	public String getSideBand() { return el().getSideBand(); }
	public void setSideBand(String value) { el().setSideBand(value); }
	public void setAssociatedSpectralWindowNumberInPair(int value) { el().setAssociatedSpectralWindowNumberInPair(value); }
	public boolean getRepresentativeWindow() { return el().isRepresentativeWindow(); }
	public void setRepresentativeWindow(boolean value) { el().setRepresentativeWindow(value); }
	public CorrConfigMode getCorrConfigMode() { return el().getCorrConfigMode(); }
	public void setCorrConfigMode(CorrConfigMode value) { el().setCorrConfigMode(value); }
	public ScienceSpectralWindow getScienceSpectralWindow() { return scienceSpectralWindow; }
	public void setScienceSpectralWindow(ScienceSpectralWindow value) { scienceSpectralWindow = value; }

	public void addSpectralLine(SpectralLine value) { addChild(el().getSpectralLine(), value); }
	public int getChannelAverageRegionCount() { return el().getChannelAverageRegion().size(); }
	public void addChannelAverageRegion(ChannelAverageRegion value) { addChild(el().getChannelAverageRegion(), value); }

	/** The nominal bandwidth (the effective one includes only 15/16 of it). */
	public Frequency getBandwidth() { return SpectralWindowBand.toNominal(getEffectiveBandwidth()); }

	/** Sets bandwidth and channel count, given as nominal or as effective values. */
	public void setBandParameters(Frequency bandwidth, int channels, SpectralWindowBand.ChannelType type) {
		setEffectiveBandwidth(SpectralWindowBand.toEffective(bandwidth, type));
		setEffectiveNumberOfChannels(SpectralWindowBand.toEffective(channels, type));
	}

	/** Whether the window's correlator mode uses the time division (TDM) filter. */
	public boolean isTDM() {
		// A window with no mode counts as TDM. Any filter other than FDM does too.
		return getCorrConfigMode() == null || getCorrConfigMode().getFilter() != CorrFilter.FDM;
	}

	/** Takes bandwidth, channels and polarisation products from the correlator mode, when it is a valid one. */
	public void publishCorrConfigMode() {
		CorrConfigMode mode = getCorrConfigMode();
		// A negative mode number marks an invalid mode; nothing is changed then. Parts of the mode
		// that are null are left as they are.
		if (mode == null || mode.getMode() < 0) {
			return;
		}
		if (mode.getBandwidth() != null) {
			setBandParameters(mode.getBandwidth(), mode.getNumberOfChannels(), SpectralWindowBand.ChannelType.NOMINAL);
		}
		if (mode.getPolarization() != null) {
			setPolnProducts(mode.getPolarization().polnProducts);
		}
	}

	/** Moves the centre so that the whole window lies in the baseband (a full width window sits in its middle). */
	public void adjustCenterFrequency() {
		// The centre must lie between 2000 + half and 4000 - half MHz. For example, 1000 MHz wide
		// with a centre of 2200 moves to 2500.
		double half = getBandwidth().getContentInMHz() / 2.0;
		double low = BASEBAND_LOW_MHZ + half;
		double high = BASEBAND_HIGH_MHZ - half;
		double centre = getCenterFrequency().getContentInMHz();
		// A full or wider window gives low >= high; it is set to 3000 MHz.
		double adjusted = low >= high ? (BASEBAND_LOW_MHZ + BASEBAND_HIGH_MHZ) / 2 : Math.min(Math.max(centre, low), high);
		// Writes only on change, so an unchanged centre is never touched.
		if (adjusted != centre) {
			getCenterFrequency().setContentInMHz(adjusted);
		}
	}

	/** The baseband configuration holding the window (directly or through its sideband pair). */
	public AbstractBaseBandConfig getBaseBandConfig() {
		// Walks up past a sideband pair to the baseband configuration.
		for (BusinessObject at = getParent(); at != null; at = at.getParent()) {
			if (at instanceof AbstractBaseBandConfig bbc) {
				return bbc;
			}
		}
		return null;
	}

	@Override
	public NetSideBand getSideBandUse() {
		// Any value but "LSB", null included, counts as upper sideband.
		return NetSideBand.LSB.toString().equals(getSideBand()) ? NetSideBand.LSB : NetSideBand.USB;
	}

	/** Upper sideband when the baseband's sky frequency at the velocity lies above LO1, else lower. */
	@Override
	public void updateSideband(Velocity velocity) {
		BaseBandSpecification bb = baseBandSpecification();
		if (bb != null) {
			// Uses the baseband centre Doppler shifted to the given velocity instead of the stored
			// sky frequency.
			updateSideband(bb.getCenterFrequency().dopplerShifted(velocity), bb);
		}
	}

	@Override
	public void updateSideband() {
		BaseBandSpecification bb = baseBandSpecification();
		if (bb != null) {
			updateSideband(bb.getCenterFrequencySky(), bb);
		}
	}

	private void updateSideband(Frequency sky, BaseBandSpecification bb) {
		Frequency lo1 = bb.getSpectralSpec().getFrequencySetup().gettrueLO1Frequency();
		// An unset or non-positive LO1 leaves the sideband as it is.
		if (lo1 != null && lo1.getContentInGHz() > 0) {
			// A sky frequency exactly equal to LO1 gives LSB.
			setSideBand((sky.isGreaterThan(lo1) ? NetSideBand.USB : NetSideBand.LSB).toString());
		}
	}

	private BaseBandSpecification baseBandSpecification() {
		AbstractBaseBandConfig bbc = getBaseBandConfig();
		BaseBandSpecification bb = bbc == null ? null : bbc.getBaseBandSpecification();
		// Null unless the specification resolves and belongs to a spectral spec, so the LO1 lookup
		// has a parent.
		return bb != null && bb.getSpectralSpec() != null ? bb : null;
	}
}
