package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ACASpectralWindowPairT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.enumerations.NetSideBand;
import alma.valuetypes.Velocity;

/** A window of the ACA correlator in both sidebands, separated by 90-degree Walsh switching. */
public class ACASpectralWindowPair extends BusinessObject implements SpectralWindowPair {

	public ACASpectralWindowPair(ACASpectralWindowPairT element) { super(element); }

	protected ACASpectralWindowPairT el() { return (ACASpectralWindowPairT) getElement(); }

	/** A pair of full baseband windows, the first in the lower, the second in the upper sideband. */
	public static ACASpectralWindowPair createACASpectralWindowPair() {
		ACASpectralWindowPair pair = new ACASpectralWindowPair(new ACASpectralWindowPairT());
		pair.initAsNew();
		for (int i = 1; i <= 2; i++) {
			ACASpectralWindow sw = ACASpectralWindow.createACASpectralWindow();
			sw.setAssociatedSpectralWindowNumberInPair(i);
			pair.addChild(pair.el().getSpectralWindow(), sw);
		}
		pair.updateSideband();
		return pair;
	}

	@Override
	public ACASpectralWindow[] getSpectralWindows() { return children(el().getSpectralWindow(), ACASpectralWindow.class); }

	public void setSpectralAveragingFactor(int value) { for (ACASpectralWindow sw : getSpectralWindows()) sw.setSpectralAveragingFactor(value); }
	public void setCorrConfigMode(CorrConfigMode value) { for (ACASpectralWindow sw : getSpectralWindows()) sw.setCorrConfigMode(value); }
	public void adjustCenterFrequency() { for (ACASpectralWindow sw : getSpectralWindows()) sw.adjustCenterFrequency(); }
	public void publishCorrConfigMode() { for (ACASpectralWindow sw : getSpectralWindows()) sw.publishCorrConfigMode(); }

	/** The sideband of the first window. */
	@Override
	public NetSideBand getSideBandUse() { return getSpectralWindows()[0].getSideBandUse(); }

	/** The sidebands of a pair do not depend on the tuning: lower, then upper. */
	@Override
	public void updateSideband(Velocity velocity) { updateSideband(); }

	@Override
	public void updateSideband() {
		ACASpectralWindow[] windows = getSpectralWindows();
		for (int i = 0; i < windows.length; i++) {
			windows[i].setSideBand((i == 0 ? NetSideBand.LSB : NetSideBand.USB).toString());
		}
	}
}
