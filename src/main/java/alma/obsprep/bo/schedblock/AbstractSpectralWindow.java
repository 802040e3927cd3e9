package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.AbstractSpectralWindowT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public class AbstractSpectralWindow extends BusinessObject {
	public AbstractSpectralWindow(AbstractSpectralWindowT element) { super(element); }
}
