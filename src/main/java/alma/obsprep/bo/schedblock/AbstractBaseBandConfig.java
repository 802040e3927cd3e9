package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.AbstractBaseBandConfigT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public class AbstractBaseBandConfig extends BusinessObject {
	public AbstractBaseBandConfig(AbstractBaseBandConfigT element) { super(element); }
}
