package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.FrequencySetupT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public class FrequencySetup extends BusinessObject {
	public FrequencySetup(FrequencySetupT element) { super(element); }
}
