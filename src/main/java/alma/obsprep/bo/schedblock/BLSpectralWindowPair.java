package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.BLSpectralWindowPairT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

/** A window of the baseline correlator in both sidebands, separated by 90-degree Walsh switching. */
public class BLSpectralWindowPair extends BusinessObject implements SpectralWindowPair {

	public BLSpectralWindowPair(BLSpectralWindowPairT element) { super(element); }

	protected BLSpectralWindowPairT el() { return (BLSpectralWindowPairT) getElement(); }

	/** A pair of full baseband windows, the first in the lower, the second in the upper sideband. */
	public static BLSpectralWindowPair createBLSpectralWindowPair() {
		BLSpectralWindowPair pair = new BLSpectralWindowPair(new BLSpectralWindowPairT());
		pair.initAsNew();
		// Numbers 1 and 2 mark each window's place in the pair. The windows are added in that
		// order, so element order matches the numbers.
		for (int i = 1; i <= 2; i++) {
			BLSpectralWindow sw = BLSpectralWindow.createBLSpectralWindow();
			sw.setAssociatedSpectralWindowNumberInPair(i);
			pair.addChild(pair.el().getSpectralWindow(), sw);
		}
		// Runs only after both windows are in the pair, so it sees the whole pair.
		pair.updateSideband();
		return pair;
	}

	@Override
	public BLSpectralWindow[] getSpectralWindows() { return children(el().getSpectralWindow(), BLSpectralWindow.class); }
}
