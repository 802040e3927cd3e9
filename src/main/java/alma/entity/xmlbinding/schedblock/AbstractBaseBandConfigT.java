/*
 * Base of baseband configurations; @XmlSeeAlso registers the BL and ACA variants, which share a
 * specification reference, data products, switching type and a mixed window list.
 */
package alma.entity.xmlbinding.schedblock;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlSeeAlso;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ BLBaseBandConfigT.class, ACABaseBandConfigT.class })
@Getter
@Setter
public abstract class AbstractBaseBandConfigT {
	protected String baseBandSpecificationRef;
	protected String dataProducts;
	protected String switchingType;
	// Each item is written under the element name mapped to its runtime class, and on reading the
	// element name picks the class, so single windows and pairs of both kinds share one list.
	@XmlElements({@XmlElement(name="BLSpectralWindow", type=BLSpectralWindowT.class), @XmlElement(name="ACASpectralWindow", type=ACASpectralWindowT.class), @XmlElement(name="BLSpectralWindowPair", type=BLSpectralWindowPairT.class), @XmlElement(name="ACASpectralWindowPair", type=ACASpectralWindowPairT.class)})
	protected List<Object> spectralWindow = new ArrayList<>();
}
