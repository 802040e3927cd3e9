package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ChannelAverageRegionT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public class ChannelAverageRegion extends BusinessObject {
	public ChannelAverageRegion(ChannelAverageRegionT element) { super(element); }
}
