package alma.obsprep.ot.project;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsPhase;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import lombok.Getter;
import lombok.Setter;

/**
 * A node of a project tree; its user object is a business object. The children follow the
 * business objects below it: in the Proposal tree the project holds its proposal, the proposal's
 * science goals and plan; in the Program tree the program's science goals and plan. A plan
 * (ObsUnitSet) holds ObsUnitSets and SchedBlocks, a SchedBlock its groups, targets, field
 * sources, spectral specs and observing parameters.
 */
public class ProjectTreeNode extends DefaultMutableTreeNode {

	/** True for the nodes of the Proposal (Phase 1) tree. */
	@Getter
	private final boolean phase1;
	/** Cross-highlighted (related to the selected node). */
	@Getter
	@Setter
	private boolean highlighted;

	public ProjectTreeNode(BusinessObject bo, boolean phase1) {
		super(bo);
		this.phase1 = phase1;
	}

	public BusinessObject getBusinessObject() {
		return (BusinessObject) getUserObject();
	}

	/** Makes the child nodes of the business objects below this node's, recursively. */
	public void buildChildren() {
		// Removing first lets buildChildren run again on a node without doubling its children.
		removeAllChildren();
		for (BusinessObject child : childrenOf(getBusinessObject(), phase1)) {
			ProjectTreeNode node = new ProjectTreeNode(child, phase1);
			add(node);
			// The whole subtree is built at once, not when a node is expanded.
			node.buildChildren();
		}
	}

	/** The business objects shown below a business object in the tree of a phase. */
	static List<BusinessObject> childrenOf(BusinessObject bo, boolean phase1) {
		List<BusinessObject> result = new ArrayList<>();
		if (bo instanceof ObsProject) {
			ObsProject project = (ObsProject) bo;
			if (phase1) {
				try {
					ObsProposal proposal = project.getObsProposal();
					if (proposal != null) {
						result.add(proposal);
					}
				} catch (UnknownEntityException e) {
					// a project without a readable proposal shows no proposal
				}
			} else if (project.gettrueObsProgram() != null) {
				addPhase(result, project.gettrueObsProgram());
			}
		} else if (bo instanceof ObsProposal) {
			addPhase(result, (ObsPhase) bo);
		} else if (bo instanceof ObsUnitSet) {
			ObsUnitSet ous = (ObsUnitSet) bo;
			// Tree order: unit sets come before SchedBlocks; in a SchedBlock, groups come first,
			// then targets, field sources, spectral specs and parameters.
			result.addAll(Arrays.asList(ous.getObsUnitSet()));
			result.addAll(Arrays.asList(ous.getSchedBlock()));
		} else if (bo instanceof SchedBlock) {
			SchedBlock sb = (SchedBlock) bo;
			result.addAll(Arrays.asList(sb.getObservingGroup()));
			result.addAll(Arrays.asList(sb.getTarget()));
			result.addAll(Arrays.asList(sb.getFieldSource()));
			result.addAll(Arrays.asList(sb.getSpectralSpec()));
			result.addAll(Arrays.asList(sb.getObservingParameters()));
		}
		return result;
	}

	private static void addPhase(List<BusinessObject> result, ObsPhase phase) {
		for (AbstractScienceGoal goal : phase.getAbstractScienceGoal()) {
			result.add(goal);
		}
		ObsUnitSet plan = phase.gettrueObsPlan();
		// A plan with no unit sets and no SchedBlocks gets no node.
		if (plan != null && (plan.getObsUnitSetCount() > 0 || plan.getSchedBlockCount() > 0)) {
			result.add(plan);
		}
	}

	/** The business object the spatial visual editor shows for this node. */
	public BusinessObject spatialBO() {
		Object bo = getUserObject();
		if (bo instanceof Target) {
			// A Target is shown by its field source in the spatial editor and by its spectral spec
			// in the spectral one; every other object by itself.
			return ((Target) bo).getFieldSource();
		}
		return (BusinessObject) bo;
	}

	/** The business object the spectral visual editor shows for this node. */
	public BusinessObject spectralBO() {
		Object bo = getUserObject();
		if (bo instanceof Target) {
			return ((Target) bo).getSpectralSpec();
		}
		return (BusinessObject) bo;
	}

	@Override
	public String toString() {
		BusinessObject bo = getBusinessObject();
		// The phase number (1 or 2) picks the label form; a node without an object shows an empty
		// label.
		return bo == null ? "" : bo.toTreeString(phase1 ? 1 : 2, true, false);
	}
}
