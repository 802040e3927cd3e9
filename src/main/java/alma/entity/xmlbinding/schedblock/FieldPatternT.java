/*
 * Abstract base of the pointing, rectangle and fill field patterns, holding a type and a name;
 * XmlSeeAlso lets JAXB bind each subclass.
 */
package alma.entity.xmlbinding.schedblock;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ PointingPatternT.class, RectanglePatternT.class, FillPatternT.class })
@Getter
@Setter
public abstract class FieldPatternT {
	protected String type;
	protected String name;
}
