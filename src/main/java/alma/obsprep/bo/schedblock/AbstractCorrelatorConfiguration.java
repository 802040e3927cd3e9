package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.AbstractCorrelatorConfigurationT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public class AbstractCorrelatorConfiguration extends BusinessObject {
	public AbstractCorrelatorConfiguration(AbstractCorrelatorConfigurationT element) { super(element); }
}
