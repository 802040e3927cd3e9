package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ObsUnitT;
import alma.obsprep.bo.obsproject.data.ObsUnitData;

/** An obs unit: an ObsUnitSet or a SchedBlock in the plan of a project. */
public abstract class ObsUnit extends ObsUnitData {

	protected ObsUnit(ObsUnitT element) {
		super(element);
	}

	@Override
	public String getNameOrDefault() {
		// An empty name falls back to the class name, such as "ObsUnitSet".
		return getName().isEmpty() ? getClass().getSimpleName() : getName();
	}
}
