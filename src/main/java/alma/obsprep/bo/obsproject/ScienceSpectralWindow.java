package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ScienceSpectralWindowT;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrFraction;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.Arrays;

/** A spectral window of a spectral line or continuum setup, in one baseband (its group). */
public class ScienceSpectralWindow extends AbstractScienceSpectralWindow {

	/** Bandwidth and resolution of a continuum (TDM) window, in GHz. */
	static final double CONTINUUM_BANDWIDTH_GHZ = 2.0;
	/**
	 * 2 GHz over 0.015625 GHz is 128 channels.
	 */
	static final double CONTINUUM_RESOLUTION_GHZ = 0.015625;

	private static final double SPEED_OF_LIGHT_KMS = 299792.458;

	/** The position in its group when last asked, kept for listeners told after a removal. */
	private int index = -1;

	public ScienceSpectralWindow(ScienceSpectralWindowT element) {
		super(element);
	}

	@Override
	protected ScienceSpectralWindowT el() {
		return (ScienceSpectralWindowT) getElement();
	}

	public static ScienceSpectralWindow createScienceSpectralWindow() {
		ScienceSpectralWindow w = new ScienceSpectralWindow(new ScienceSpectralWindowT());
		w.initAsNew();
		return w;
	}

	@Override
	public Frequency getCenterFrequency() { return el().getCenterFrequency(); }
	public void setCenterFrequency(Frequency value) { el().setCenterFrequency(value); }
	/** The nominal bandwidth (same as getBandWidth). */
	public Frequency getBandwidth() { return getBandWidth(); }
	public void setBandwidth(Frequency value) { el().setBandWidth(value); }
	public Frequency getSpectralResolution() { return el().getSpectralResolution(); }
	public void setSpectralResolution(Frequency value) { el().setSpectralResolution(value); }
	public String getTransitionName() { return el().getTransitionName() == null ? "" : el().getTransitionName(); }
	/**
	 * The event carries the raw old name, which may be null, while the getter reads null as empty.
	 */
	public void setTransitionName(String value) { String old = el().getTransitionName(); el().setTransitionName(value); firePropertyChange("transitionName", old, value); }
	/** The line catalogue id of the transition of this window. */
	public String getSplatalogId() { return el().getSplatalogId(); }
	/** The baseband (0 to 3) of this window. */
	public int getGroupIndex() { return el().getGroupIndex(); }
	public void setGroupIndex(int value) { el().setGroupIndex(value); }

	/** Whether this is the representative window of its setup. */
	public boolean getRepresentativeWindow() { return el().isRepresentativeWindow(); }

	public void setRepresentativeWindow(boolean value) {
		boolean old = getRepresentativeWindow();
		el().setRepresentativeWindow(value);
		firePropertyChange("ScienceSpectralWindow.representativeWindow", old, value); // the window tables listen for the qualified name
	}

	/** The fraction of its baseband's correlator resources the window uses. */
	public CorrFraction getFraction() { return CorrFraction.forResourceUse(el().getGroupResourceUse()); }
	public void setGroupResourceUse(double value) { double old = el().getGroupResourceUse(); el().setGroupResourceUse(value); firePropertyChange("groupResourceUse", old, value); }

	public ExpectedSpectralLine[] getExpectedSpectralLine() { return children(el().getExpectedSpectralLine(), ExpectedSpectralLine.class); }

	/** The position of this window within its group (baseband) of the spectral setup. */
	public int getIndex() {
		SpectralSetupParameters ssp = getSpectralSetupParameters();
		if (ssp != null) {
			// indexOf gives -1 when this window is not among the setup's windows of its group.
			index = Arrays.asList(ssp.getScienceSpectralWindowGroup(getGroupIndex())).indexOf(this);
		}
		return index;
	}

	@Override
	public Frequency getEffectiveBandwidth() {
		// Once a correlator mode is set, its effective bandwidth wins over the nominal one.
		return hasCorrConfigMode() ? getCorrConfigMode().getEffectiveBandwidth() : getBandwidth();
	}

	/** The channels of the window: those of its correlator mode, else bandwidth over resolution. */
	public int getNumberOfChannels() {
		if (hasCorrConfigMode()) {
			return getCorrConfigMode().getNumberOfChannels();
		}
		double resolution = getSpectralResolution().getContentInGHz();
		// Example: 2 GHz at 0.015625 GHz resolution gives 128 channels. A zero resolution gives 0
		// channels rather than a division by zero.
		return resolution > 0 ? (int) Math.round(getBandwidth().getContentInGHz() / resolution) : 0;
	}

	public boolean isModeFilterTDM() {
		return CorrFilter.TDM.equals(getCorrConfigMode().getFilter());
	}

	/** The source velocity that links the rest and sky frequencies of this window. */
	private Velocity getSourceVelocity() {
		SpectralSetupParameters ssp = getSpectralSetupParameters();
		// Without a setup, a new default velocity is used, as the setup itself does without a
		// goal.
		return ssp == null ? Velocity.createVelocity() : ssp.getSourceVelocity();
	}

	/** The centre in the rest frame of the source. */
	public Frequency getCenterFrequencyRest() {
		return getIsSkyFrequency() ? getSourceVelocity().reverseShift(getCenterFrequency()) : getCenterFrequency();
	}

	/** The centre in the sky frame (as observed). */
	public Frequency getCenterFrequencySky() {
		return getIsSkyFrequency() ? getCenterFrequency() : getSourceVelocity().dopplerShift(getCenterFrequency());
	}

	/** The lower edge of the window in the rest frame. */
	public Frequency minInRest() {
		// Example: rest centre 230 GHz with an effective bandwidth of 2 GHz gives edges at 229 and
		// 231 GHz.
		return Frequency.createFrequencyGHZ(getCenterFrequencyRest().getContentInGHz() - getEffectiveBandwidth().getContentInGHz() / 2);
	}

	/** The upper edge of the window in the rest frame. */
	public Frequency maxInRest() {
		return Frequency.createFrequencyGHZ(getCenterFrequencyRest().getContentInGHz() + getEffectiveBandwidth().getContentInGHz() / 2);
	}

	/** The sky centre of the image of this window for an LO1 frequency. */
	public Frequency getImageSPWSkyCenterFrequency(Frequency lo1) {
		return getImageSPWSkyCenterFrequency(lo1, getCenterFrequencySky());
	}

	/** The sky centre of the image of a sky frequency for an LO1 frequency: the mirror about LO1. */
	public static Frequency getImageSPWSkyCenterFrequency(Frequency lo1, Frequency skyFrequency) {
		// Example: LO1 at 100 GHz and sky at 106 GHz put the image at 94 GHz.
		return Frequency.createFrequencyGHZ(2 * lo1.getContentInGHz() - skyFrequency.getContentInGHz());
	}

	private CorrPolarization getPolarization() {
		SpectralSetupParameters ssp = getSpectralSetupParameters();
		// Without a setup, dual polarisation is assumed when choosing the mode.
		return ssp == null ? CorrPolarization.DOUBLE : ssp.getCorrPolarization();
	}

	/** Chooses the correlator mode again from the bandwidth, resolution and polarisation. */
	public void resetCorrConfigMode() {
		setCorrConfigMode(CorrelatorExpert.getInstance(CorrelatorType.BL).getCorrConfigMode(getBandwidth(), getSpectralResolution(), getPolarization()));
	}

	/** Makes this a continuum (TDM) window again, with the mode that fits it. */
	public void updateContinuumCorrMode() {
		// Order matters: the mode is chosen from the bandwidth and resolution, so both are set
		// first. Both objects are edited in place, not replaced.
		getBandwidth().setContentAndUnit(Frequency.createFrequencyGHZ(CONTINUUM_BANDWIDTH_GHZ));
		getSpectralResolution().setContentAndUnit(Frequency.createFrequencyGHZ(CONTINUUM_RESOLUTION_GHZ));
		resetCorrConfigMode();
	}

	/**
	 * A description of the window for a table: bandwidth and resolution, the resolution also as a
	 * velocity at the sky (or, in image mode, image) frequency for the given source velocity.
	 */
	public String formatWindowDescription(Velocity velocity, boolean imageMode) {
		// Uses the velocity passed in, not the setup's source velocity.
		Frequency sky = getIsSkyFrequency() ? getCenterFrequency() : velocity.dopplerShift(getCenterFrequency());
		SpectralSetupParameters ssp = getSpectralSetupParameters();
		if (imageMode && ssp != null) {
			// In image mode the resolution is expressed at the image frequency, mirrored about the
			// LO1.
			sky = getImageSPWSkyCenterFrequency(ssp.getLO1Frequency(), sky);
		}
		double resolutionMHz = getSpectralResolution().getContentInGHz() * 1000;
		// Example: a 0.001 GHz resolution at 300 GHz gives about 0.999 km/s. A zero sky frequency
		// gives 0 rather than a division by zero.
		double kms = sky.getContentInGHz() > 0 ? getSpectralResolution().getContentInGHz() / sky.getContentInGHz() * SPEED_OF_LIGHT_KMS : 0;
		return String.format("%.1f MHz, %.3f MHz (%.3f km/s)", getEffectiveBandwidth().getContentInGHz() * 1000, resolutionMHz, kms);
	}
}
