package alma.entity.xmlbinding.obsproject;

import alma.valuetypes.Time;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import lombok.Getter;
import lombok.Setter;

/** Control values shared by the control blocks of obs units. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(ObsUnitControlT.class)
@Getter
@Setter
public class ControlBlockT {
	/** A name of ControlBlockTArrayRequestedType. */
	protected String arrayRequested;
	/**
	 * Keeps this factory value when the element is absent, and JAXB replaces it only when the
	 * element is present.
	 */
	protected Time maximumTime = Time.createTime();
}
