/*
 * Base of the plan tree: @XmlSeeAlso registers ObsUnitSetT and SchedBlockT, so a field of this
 * type can carry either, and both share name, status, control, preconditions and dependencies.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.schedblock.SchedBlockT;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import lombok.Getter;
import lombok.Setter;

/** The common part of ObsUnitSets and SchedBlocks. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ ObsUnitSetT.class, SchedBlockT.class })
@Getter
@Setter
public abstract class ObsUnitT {
	protected String name;
	protected String note;
	protected String status;
	protected ObsUnitControlT obsUnitControl;
	protected PreconditionsT preconditions;
	protected UnitDependenciesT unitDependencies;
}
