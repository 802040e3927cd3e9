package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ACAPhaseSwitchingConfigurationT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public class ACAPhaseSwitchingConfiguration extends BusinessObject {
	public ACAPhaseSwitchingConfiguration(ACAPhaseSwitchingConfigurationT element) { super(element); }
}
