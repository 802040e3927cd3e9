package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ACASpectralWindowPairT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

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
		// Both windows were created with the default USB sideband, so this runs after they are
		// added.
		pair.updateSideband();
		return pair;
	}

	@Override
	public ACASpectralWindow[] getSpectralWindows() { return children(el().getSpectralWindow(), ACASpectralWindow.class); }
}
