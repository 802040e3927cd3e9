package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.UnitDependenciesT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Time;

import java.util.List;

/** The SchedBlocks (by entity id) that an obs unit depends on. */
public class UnitDependencies extends BusinessObject {

	public UnitDependencies(UnitDependenciesT element) {
		super(element);
	}

	protected UnitDependenciesT el() {
		return (UnitDependenciesT) getElement();
	}

	/** The entity ids of the SchedBlocks depended on; the list is live. */
	public List<String> getDependencyList() { return el().getDependency(); }
	/** How long after the SchedBlocks depended on this unit may start. */
	public Time getDelay() { return el().getDelay(); }
	/** How much later than the delay it may still start. */
	public Time getMargin() { return el().getMargin(); }
	/**
	 * Read and written straight through the element.
	 */
	public int getExecutionCount() { return el().getExecutionCount(); }
	/**
	 * Fires no property change, so listeners do not see a new count.
	 */
	public void setExecutionCount(int value) { el().setExecutionCount(value); }
	/**
	 * Never null: a missing expression reads as "", so callers can test isEmpty without a null
	 * check.
	 */
	public String getExpression() { return el().getExpression() == null ? "" : el().getExpression(); }
	public void setExpression(String value) { el().setExpression(value); }

}
