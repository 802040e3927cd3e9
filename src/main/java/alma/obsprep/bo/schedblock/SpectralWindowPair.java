package alma.obsprep.bo.schedblock;

import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.enumerations.NetSideBand;
import alma.valuetypes.Velocity;

/** A window observed in both sidebands: its lower and upper sideband windows. */
interface SpectralWindowPair extends SpectralWindowI {

	/** The lower and the upper sideband window. */
	AbstractSpectralWindow[] getSpectralWindows();

	/**
	 * Each of these applies to every window the pair returns, lower sideband first.
	 */
	default void setSpectralAveragingFactor(int value) { for (AbstractSpectralWindow sw : getSpectralWindows()) sw.setSpectralAveragingFactor(value); }
	default void setCorrConfigMode(CorrConfigMode value) { for (AbstractSpectralWindow sw : getSpectralWindows()) sw.setCorrConfigMode(value); }
	default void adjustCenterFrequency() { for (AbstractSpectralWindow sw : getSpectralWindows()) sw.adjustCenterFrequency(); }
	default void publishCorrConfigMode() { for (AbstractSpectralWindow sw : getSpectralWindows()) sw.publishCorrConfigMode(); }

	/** The sideband of the first window. */
	@Override
	default NetSideBand getSideBandUse() { return getSpectralWindows()[0].getSideBandUse(); }

	/** The sidebands of a pair do not depend on the tuning: lower, then upper. */
	@Override
	default void updateSideband(Velocity velocity) { updateSideband(); }

	/**
	 * Index 0 becomes LSB and every later window USB, so getSpectralWindows must return the lower
	 * window first. getSideBandUse also reads index 0, so an empty array throws.
	 */
	@Override
	default void updateSideband() {
		AbstractSpectralWindow[] windows = getSpectralWindows();
		for (int i = 0; i < windows.length; i++) {
			windows[i].setSideBand((i == 0 ? NetSideBand.LSB : NetSideBand.USB).toString());
		}
	}
}
