package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.schedblock.SchedBlockT;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** A node of the plan: ObsUnitSets and SchedBlocks below it. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class ObsUnitSetT extends ObsUnitT {
	/**
	 * The plan is a tree in which sets nest to any depth and SchedBlocks sit below a set. Both
	 * lists start empty.
	 */
	protected List<ObsUnitSetT> obsUnitSet = new ArrayList<>();
	protected List<SchedBlockT> schedBlock = new ArrayList<>();
	/** The id by which a science goal refers to the set generated for it. */
	protected String entityPartId;
	protected String scienceProcessingScript;
	protected boolean runSciencePipeline;
	/**
	 * Null when absent.
	 */
	protected DataProcessingParametersT dataProcessingParameters;
}
