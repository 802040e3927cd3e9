package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.BLSpectralWindowPairT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.enumerations.NetSideBand;
import alma.valuetypes.Velocity;

/** A window of the baseline correlator in both sidebands, separated by 90-degree Walsh switching. */
public class BLSpectralWindowPair extends BusinessObject implements SpectralWindowPair {

	public BLSpectralWindowPair(BLSpectralWindowPairT element) { super(element); }

	protected BLSpectralWindowPairT el() { return (BLSpectralWindowPairT) getElement(); }

	/** A pair of full baseband windows, the first in the lower, the second in the upper sideband. */
	public static BLSpectralWindowPair createBLSpectralWindowPair() {
		BLSpectralWindowPair pair = new BLSpectralWindowPair(new BLSpectralWindowPairT());
		pair.initAsNew();
		for (int i = 1; i <= 2; i++) {
			BLSpectralWindow sw = BLSpectralWindow.createBLSpectralWindow();
			sw.setAssociatedSpectralWindowNumberInPair(i);
			pair.addChild(pair.el().getSpectralWindow(), sw);
		}
		pair.updateSideband();
		return pair;
	}

	@Override
	public BLSpectralWindow[] getSpectralWindows() { return children(el().getSpectralWindow(), BLSpectralWindow.class); }

	public void setSpectralAveragingFactor(int value) { for (BLSpectralWindow sw : getSpectralWindows()) sw.setSpectralAveragingFactor(value); }
	public void setCorrConfigMode(CorrConfigMode value) { for (BLSpectralWindow sw : getSpectralWindows()) sw.setCorrConfigMode(value); }
	public void adjustCenterFrequency() { for (BLSpectralWindow sw : getSpectralWindows()) sw.adjustCenterFrequency(); }
	public void publishCorrConfigMode() { for (BLSpectralWindow sw : getSpectralWindows()) sw.publishCorrConfigMode(); }

	/** The sideband of the first window. */
	@Override
	public NetSideBand getSideBandUse() { return getSpectralWindows()[0].getSideBandUse(); }

	/** The sidebands of a pair do not depend on the tuning: lower, then upper. */
	@Override
	public void updateSideband(Velocity velocity) { updateSideband(); }

	@Override
	public void updateSideband() {
		BLSpectralWindow[] windows = getSpectralWindows();
		for (int i = 0; i < windows.length; i++) {
			windows[i].setSideBand((i == 0 ? NetSideBand.LSB : NetSideBand.USB).toString());
		}
	}
}
