package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.DataProcessingParametersT;
import alma.entity.xmlbinding.obsproject.ObsUnitSetT;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.schedblock.SchedBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** A node of the plan of a project, holding ObsUnitSets and SchedBlocks. */
public class ObsUnitSet extends ObsUnit {

	public static final String DEFAULT_NAME = "ObsUnitSet";

	public ObsUnitSet(ObsUnitSetT element) {
		super(element);
	}

	@Override
	protected ObsUnitSetT el() {
		return (ObsUnitSetT) getElement();
	}

	public static ObsUnitSet createObsUnitSet() {
		ObsUnitSet ous = new ObsUnitSet(new ObsUnitSetT());
		ous.initAsNew();
		return ous;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// A new set is named "ObsUnitSet" and starts with ready status.
		setName(DEFAULT_NAME);
		setStatus(STATUS_READY);
	}

	public ObsUnitSet[] getObsUnitSet() { return children(el().getObsUnitSet(), ObsUnitSet.class); }
	public ObsUnitSet getObsUnitSet(int index) { return child(el().getObsUnitSet().get(index)); }
	public int getObsUnitSetCount() { return el().getObsUnitSet().size(); }
	public void addObsUnitSet(ObsUnitSet ous) { addChild(el().getObsUnitSet(), ous); }
	public void addObsUnitSet(int index, ObsUnitSet ous) { addChild(el().getObsUnitSet(), index, ous); }
	public boolean removeObsUnitSet(ObsUnitSet ous) { return removeChild(el().getObsUnitSet(), ous); }
	public void clearObsUnitSet() { setChildren(el().getObsUnitSet(), null); }

	public SchedBlock[] getSchedBlock() { return children(el().getSchedBlock(), SchedBlock.class); }
	public SchedBlock getSchedBlock(int index) { return child(el().getSchedBlock().get(index)); }
	public int getSchedBlockCount() { return el().getSchedBlock().size(); }
	public void addSchedBlock(SchedBlock sb) { addChild(el().getSchedBlock(), sb); }
	public boolean removeSchedBlock(SchedBlock sb) { return removeChild(el().getSchedBlock(), sb); }
	public void clearSchedBlock() { setChildren(el().getSchedBlock(), null); }

	public String getScienceProcessingScript() { return el().getScienceProcessingScript() == null ? "" : el().getScienceProcessingScript(); }
	public void setScienceProcessingScript(String value) { el().setScienceProcessingScript(value); }
	/** Whether the science pipeline runs once all units in this set are complete. */
	public boolean getRunSciencePipeline() { return el().isRunSciencePipeline(); }
	public void setRunSciencePipeline(boolean value) { el().setRunSciencePipeline(value); }

	/** The data processing wishes, made on first use. */
	public DataProcessingParameters getDataProcessingParameters() {
		if (el().getDataProcessingParameters() == null) {
			// Created and adopted on first read, so this getter can change the document.
			el().setDataProcessingParameters((DataProcessingParametersT) adopt(new DataProcessingParameters(new DataProcessingParametersT())));
		}
		return child(el().getDataProcessingParameters());
	}

	/** The id a science goal refers to this set by; made on first use. */
	public String getEntityPartId() {
		if (el().getEntityPartId() == null) {
			// A random UUID is made on first read and then kept, so repeated reads give the same
			// id.
			el().setEntityPartId(UUID.randomUUID().toString());
		}
		return el().getEntityPartId();
	}

	/** The set of the given id in this set's tree (this one included), or null. */
	public ObsUnitSet findObsUnitSet(String entityPartId) {
		// A null id never matches, not even a set whose id is still unset.
		if (entityPartId == null) {
			return null;
		}
		// Reads the stored id rather than calling getEntityPartId, so the search gives no ids to
		// the sets it passes.
		if (entityPartId.equals(el().getEntityPartId())) {
			return this;
		}
		// Depth first, and the first match wins, so with duplicate ids the one met first in this
		// order is returned.
		for (ObsUnitSet sub : getObsUnitSet()) {
			ObsUnitSet found = sub.findObsUnitSet(entityPartId);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** All SchedBlocks in this set and the sets below it, depth first. */
	public List<SchedBlock> findSchedBlocks() throws UnknownEntityException {
		List<SchedBlock> result = new ArrayList<>();
		collectSchedBlocks(this, result);
		return result;
	}

	private static void collectSchedBlocks(ObsUnitSet ous, List<SchedBlock> result) {
		// This set's SchedBlocks come before those of its subsets.
		for (SchedBlock sb : ous.getSchedBlock()) {
			result.add(sb);
		}
		for (ObsUnitSet sub : ous.getObsUnitSet()) {
			collectSchedBlocks(sub, result);
		}
	}
}
