/*
 * Adds nothing to AbstractTargetParametersData; it only ties that shared target data to an
 * ObservatoryGoalTargetParametersT element.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ObservatoryGoalTargetParametersT;
import alma.obsprep.bo.obsproject.data.AbstractTargetParametersData;

/** A target of an observatory goal. */
public class ObservatoryGoalTargetParameters extends AbstractTargetParametersData {

	public ObservatoryGoalTargetParameters(ObservatoryGoalTargetParametersT element) {
		super(element);
	}
}
