package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.BaseBandSpecificationT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.valuetypes.Frequency;

import java.util.Arrays;

/**
 * One of the four basebands of a frequency setup: its centre frequency (in the frame of the
 * setup's Doppler reference), the LO2 that tunes it and the image sideband of double sideband
 * receivers. The correlator configuration refers to it by its entity part id.
 */
public class BaseBandSpecification extends BusinessObject {

	/**
	 * These are in index order: BB_1 is index 0 and BB_4 is index 3. getBaseBandNameIndex depends
	 * on this order.
	 */
	private static final String[] BASEBAND_NAMES = { "BB_1", "BB_2", "BB_3", "BB_4" };

	public BaseBandSpecification(BaseBandSpecificationT element) { super(element); }

	protected BaseBandSpecificationT el() { return (BaseBandSpecificationT) getElement(); }

	public static BaseBandSpecification createBaseBandSpecification() {
		BaseBandSpecification bb = new BaseBandSpecification(new BaseBandSpecificationT());
		bb.initAsNew();
		return bb;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Each new baseband gets its own part id. Correlator baseband configs find their baseband
		// by matching this id, so it must be set before any config refers to it.
		el().setEntityPartId(SchedBlockParts.newPartId());
	}

	/**
	 * Returns a copy, so callers cannot change the known names or their order.
	 */
	public static String[] getKnownBaseBandNameList() { return BASEBAND_NAMES.clone(); }

	public String getEntityPartId() { return el().getEntityPartId(); }
	public String getBaseBandName() { return el().getBaseBandName(); }
	public void setBaseBandName(String value) { el().setBaseBandName(value); }
	/** The position of the baseband's name in the known names (0 to 3), or -1. */
	public int getBaseBandNameIndex() { return Arrays.asList(BASEBAND_NAMES).indexOf(getBaseBandName()); }

	public Frequency getCenterFrequency() { return el().getCenterFrequency(); }
	public void setCenterFrequency(Frequency value) { el().setCenterFrequency(value); }
	/** The image centre frequency, made (zero: no image) when not set. */
	public Frequency getImageCenterFrequency() {
		// Reading has a side effect: a zero frequency is stored in the element and stays there.
		// gettrueImageCenterFrequency reads without storing anything.
		if (el().getImageCenterFrequency() == null) {
			el().setImageCenterFrequency(Frequency.createFrequencyGHZ(0.0));
		}
		return el().getImageCenterFrequency();
	}
	/**
	 * Returns the stored value as it is, null when unset. The element is never written.
	 */
	public Frequency gettrueImageCenterFrequency() { return el().getImageCenterFrequency(); }
	public double getWeighting() { return el().getWeighting(); }
	public double getImageWeighting() { return el().getImageWeighting(); }
	/** The second local oscillator frequency, made (zero) when not yet calculated. */
	public Frequency getLO2Frequency() {
		// As for the image frequency, reading fills in a zero LO2 that remains in the element.
		if (el().getLO2Frequency() == null) {
			el().setLO2Frequency(Frequency.createFrequencyGHZ(0.0));
		}
		return el().getLO2Frequency();
	}
	public void setLO2Frequency(Frequency value) { el().setLO2Frequency(value); }
	/** The sky frequency the tuned LOs put at the baseband centre. */
	public Frequency getActualBaseBandCenterFrequencySky() { return el().getActualBaseBandCenterFrequencySky(); }

	/** The frequency setup holding this baseband, or null. */
	public FrequencySetup getFrequencySetup() { return getParent() instanceof FrequencySetup fs ? fs : null; }

	/** The spectral spec holding this baseband, or null. */
	public SpectralSpec getSpectralSpec() { return getFrequencySetup() == null ? null : getFrequencySetup().getSpectralSpec(); }

	/** The centre frequency as observed: Doppler shifted by the source velocity when given at rest. */
	public Frequency getCenterFrequencySky() {
		SpectralSpec ss = getSpectralSpec();
		// Only a centre given in the rest frame is shifted. Any other Doppler reference is taken
		// as already observed. Without a spectral spec there is no source velocity, so there is no
		// shift.
		if (ss != null && FrequencySetup.DOPPLERREFERENCE_REST.equals(ss.getFrequencySetup().getDopplerReference())) {
			return getCenterFrequency().dopplerShifted(ss.getSourceVelocity());
		}
		return getCenterFrequency().deepCopy();
	}

	/** The correlator baseband configuration of this baseband, or null. */
	public AbstractBaseBandConfig getBaseBandConfig() {
		SpectralSpec ss = getSpectralSpec();
		// With no spectral spec, or no correlator configuration, there is no baseband config.
		if (ss == null || ss.getCorrelatorConfiguration() == null) {
			return null;
		}
		// Configs are matched on this baseband's part id. If several configs refer to it the first
		// wins; if none does, the result is null.
		return Arrays.stream(ss.getCorrelatorConfiguration().getBaseBandConfig())
				.filter(bbc -> getEntityPartId().equals(bbc.getBaseBandSpecificationRef())).findFirst().orElse(null);
	}

	/** The spectral windows (single windows or pairs) of this baseband. */
	public SpectralWindowI[] getSpectralWindow() {
		AbstractBaseBandConfig bbc = getBaseBandConfig();
		// Gives an empty array rather than null when no config is linked, so callers can iterate
		// without a check.
		return bbc == null ? new SpectralWindowI[0] : bbc.getSpectralWindow();
	}

	/** The single spectral windows of this baseband, those of pairs included. */
	public AbstractSpectralWindow[] getSingleSpectralWindow() {
		AbstractBaseBandConfig bbc = getBaseBandConfig();
		// Gives an empty array when no config is linked, as getSpectralWindow does.
		return bbc == null ? new AbstractSpectralWindow[0] : bbc.getSingleSpectralWindow();
	}

	/** Puts the LOs in place: LO2 for this baseband and the sky frequency they select. */
	void tune(Frequency lo2, Frequency actualSky) {
		// Package-private, so only classes in this package can set LO2 and the sky frequency it
		// selects together.
		el().setLO2Frequency(lo2);
		el().setActualBaseBandCenterFrequencySky(actualSky);
	}
}
