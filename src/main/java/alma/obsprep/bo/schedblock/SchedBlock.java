package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SchedBlockT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public class SchedBlock extends BusinessObject {
	public SchedBlock(SchedBlockT element) { super(element); }
}
