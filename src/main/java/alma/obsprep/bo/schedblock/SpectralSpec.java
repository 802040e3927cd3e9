package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SpectralSpecT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public class SpectralSpec extends BusinessObject {
	public SpectralSpec(SpectralSpecT element) { super(element); }
}
