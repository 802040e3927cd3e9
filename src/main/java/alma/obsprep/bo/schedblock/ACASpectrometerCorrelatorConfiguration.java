package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ACASpectrometerCorrelatorConfigurationT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public class ACASpectrometerCorrelatorConfiguration extends BusinessObject {
	public ACASpectrometerCorrelatorConfiguration(ACASpectrometerCorrelatorConfigurationT element) { super(element); }
}
