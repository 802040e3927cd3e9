package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ACACorrelatorConfigurationT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public class ACACorrelatorConfiguration extends BusinessObject {
	public ACACorrelatorConfiguration(ACACorrelatorConfigurationT element) { super(element); }
}
