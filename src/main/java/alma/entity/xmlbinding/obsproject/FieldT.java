package alma.entity.xmlbinding.obsproject;

import alma.valuetypes.SkyCoordinates;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

import lombok.Getter;
import lombok.Setter;

/** A field of a target: a point or an area to observe. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ SinglePointT.class, RectangleT.class })
@Getter
@Setter
public abstract class FieldT {
	// Null when absent. Subclasses are told apart by xsi:type, so each one must be listed in
	// @XmlSeeAlso.
	protected SkyCoordinates centre;
}
