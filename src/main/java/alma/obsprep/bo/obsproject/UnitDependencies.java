package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.UnitDependenciesT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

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
}
