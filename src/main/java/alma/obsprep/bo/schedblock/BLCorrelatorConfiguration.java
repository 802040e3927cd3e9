package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.BLCorrelatorConfigurationT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public class BLCorrelatorConfiguration extends BusinessObject {
	public BLCorrelatorConfiguration(BLCorrelatorConfigurationT element) { super(element); }
}
