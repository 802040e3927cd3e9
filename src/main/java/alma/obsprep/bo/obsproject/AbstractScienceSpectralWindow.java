package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.AbstractScienceSpectralWindowT;
import alma.entity.xmlbinding.obsproject.AdvancedWindowSetupT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.valuetypes.Frequency;

/** A spectral window or spectral scan of a spectral setup. */
public abstract class AbstractScienceSpectralWindow extends BusinessObject implements RepresentativeWindowInterface {

	protected AbstractScienceSpectralWindow(AbstractScienceSpectralWindowT element) {
		super(element);
	}

	protected AbstractScienceSpectralWindowT el() {
		return (AbstractScienceSpectralWindowT) getElement();
	}

	/** The spectral setup this window belongs to, or null. */
	public SpectralSetupParameters getSpectralSetupParameters() {
		BusinessObject parent = getParent();
		// Null when the window is detached or held by anything other than a spectral setup.
		return parent instanceof SpectralSetupParameters ? (SpectralSetupParameters) parent : null;
	}

	/** The nominal bandwidth of the window (of each window of a scan). */
	public Frequency getBandWidth() { return el().getBandWidth(); }

	/** The bandwidth the window really covers: that of its correlator mode when one is set. */
	public abstract Frequency getEffectiveBandwidth();

	/** The correlator mode; the invalid mode when none is set. */
	@Override
	public CorrConfigMode getCorrConfigMode() {
		// Never null: callers get the invalid mode rather than having to check.
		return el().getCorrConfigMode() == null ? CorrConfigMode.INVALID_CORRCONFIGMODE : el().getCorrConfigMode();
	}

	public void setCorrConfigMode(CorrConfigMode value) {
		CorrConfigMode old = el().getCorrConfigMode();
		el().setCorrConfigMode(value);
		// Fired after the store, so listeners read the new mode. The old value may be null.
		firePropertyChange("corrConfigMode", old, value);
	}

	/** Whether the mode is set (mode number 0 or more). */
	protected boolean hasCorrConfigMode() {
		// A negative mode number counts as unset, just like a missing mode.
		return el().getCorrConfigMode() != null && el().getCorrConfigMode().getMode() >= 0;
	}

	/** Whether the frequencies of this window are sky (observed) frequencies rather than rest ones. */
	@Override
	public boolean getIsSkyFrequency() { return el().isSkyFrequency(); }
	public void setIsSkyFrequency(boolean value) { el().setSkyFrequency(value); }

	/** The advanced options, made on first use. */
	@Override
	public AdvancedWindowSetup getAdvancedWindowSetup() {
		if (el().getAdvancedWindowSetup() == null) {
			// Reading creates and stores the child, so a first get changes the element. The new
			// object is adopted by this window.
			el().setAdvancedWindowSetup((AdvancedWindowSetupT) adopt(new AdvancedWindowSetup(new AdvancedWindowSetupT())));
		}
		return child(el().getAdvancedWindowSetup());
	}
}
