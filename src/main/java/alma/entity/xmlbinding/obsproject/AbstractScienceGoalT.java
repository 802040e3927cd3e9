/*
 * Base of both goal kinds; @XmlSeeAlso adds ScienceGoalT and ObservatoryGoalT to any JAXB context
 * built from it, so a goal list can hold either subclass.
 */
package alma.entity.xmlbinding.obsproject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

import lombok.Getter;
import lombok.Setter;

/** The common part of the goals of a project. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ ScienceGoalT.class, ObservatoryGoalT.class })
@Getter
@Setter
public abstract class AbstractScienceGoalT {
	protected String name;
	protected String note;
	protected SpectralSetupParametersT spectralSetupParameters;
}
