package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.BaseBandSpecificationT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public class BaseBandSpecification extends BusinessObject {
	public BaseBandSpecification(BaseBandSpecificationT element) { super(element); }
}
