package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ObsPhaseT;
import alma.entity.xmlbinding.obsproject.ObsUnitSetT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

import java.util.List;

/**
 * A phase of a project: the proposal (Phase 1) or the program (Phase 2). It holds the science
 * goals of that phase and the plan, the ObsUnitSet tree of its scheduling blocks.
 */
public abstract class ObsPhase extends BusinessObject {

	protected ObsPhase(ObsPhaseT element) {
		super(element);
	}

	protected ObsPhaseT el() {
		return (ObsPhaseT) getElement();
	}

	public AbstractScienceGoal[] getAbstractScienceGoal() { return children(el().getAbstractScienceGoal(), AbstractScienceGoal.class); }
	public AbstractScienceGoal getAbstractScienceGoal(int index) { return child(el().getAbstractScienceGoal().get(index)); }
	public int getAbstractScienceGoalCount() { return el().getAbstractScienceGoal().size(); }
	public void addAbstractScienceGoal(AbstractScienceGoal goal) { addChild(el().getAbstractScienceGoal(), goal); }
	public void addAbstractScienceGoal(int index, AbstractScienceGoal goal) { addChild(el().getAbstractScienceGoal(), index, goal); }
	public boolean removeAbstractScienceGoal(AbstractScienceGoal goal) { return removeChild(el().getAbstractScienceGoal(), goal); }

	/** The science goals among the goals of this phase. */
	public ScienceGoal[] getAbstractScienceGoalScienceGoal() {
		// Goal order is kept; goals that are not ScienceGoal instances are dropped.
		List<BusinessObject> all = childList(el().getAbstractScienceGoal());
		return all.stream().filter(ScienceGoal.class::isInstance).toArray(ScienceGoal[]::new);
	}

	public int getAbstractScienceGoalScienceGoalCount() {
		// Builds the filtered array again on every call.
		return getAbstractScienceGoalScienceGoal().length;
	}

	/** The plan, or null when this phase has none yet. */
	public ObsUnitSet gettrueObsPlan() { return child(el().getObsPlan()); }

	/** The plan, made (empty) when this phase has none yet. */
	public ObsUnitSet getObsPlan() {
		// The first read creates and adopts a plan named "Plan", so this getter changes the
		// document; gettrueObsPlan does not.
		if (el().getObsPlan() == null) {
			ObsUnitSet plan = ObsUnitSet.createObsUnitSet();
			plan.setName("Plan");
			setObsPlan(plan);
		}
		return gettrueObsPlan();
	}

	/**
	 * adopt makes the plan a child of this phase before its element is stored.
	 */
	public void setObsPlan(ObsUnitSet plan) { el().setObsPlan((ObsUnitSetT) adopt(plan)); }
}
