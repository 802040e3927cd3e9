package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.BLSpectralWindowT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public class BLSpectralWindow extends BusinessObject {
	public BLSpectralWindow(BLSpectralWindowT element) { super(element); }
}
