package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SpectralLineT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public class SpectralLine extends BusinessObject {
	public SpectralLine(SpectralLineT element) { super(element); }
}
