package alma.obsprep.bo.annotations;

import alma.obsprep.bo.obsproject.ObsUnitSet;

/**
 * A part of the project plan that lies within an ObsUnitSet.
 */
public interface ObsUnitSetComponent {

	/** The ObsUnitSet this part lies in. */
	ObsUnitSet getContainingObsUnitSet();
}
