package alma.obsprep.ot.valdef.obsproject;

import alma.obsprep.bo.obsproject.ObsUnitControl;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SchedBlockControl;
import alma.obsprep.defaulters.CircularDependencyException;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.models.schedblock.SchedBlockModel;
import alma.obsprep.ot.valdef.AbstractDefaulter;

/**
 * The control block (obs unit control) of a scheduling block follows its execution control:
 * when the repeat count or the maximum time of one execution changes in the model, the maximum
 * and estimated times of all executions and the aggregated execution count are set from them.
 */
public class ControlBlockDefaulter extends AbstractDefaulter {

	/**
	 * Each rule is named by the field it sets and is listed with the field IDs it depends on.
	 */
	public ControlBlockDefaulter(SchedBlock sb, SchedBlockModel model) throws CircularDependencyException {
		SchedBlockControl sbc = sb.getSchedBlockControl();
		ObsUnitControl ouc = sb.getObsUnitControl();
		String count = FieldIDs.repeatCountFID.toString();
		String time = FieldIDs.sbMaximumTimeValueFID.toString();
		String unit = FieldIDs.sbMaximumTimeUnitsFID.toString();
		// Both times depend on the repeat count and on the value and unit of the maximum time. The
		// execution count depends on the repeat count only.
		addRule("maximumTime", () -> ouc.setMaximumTime(sbc.calcMaxTime()), count, time, unit);
		addRule("estimatedExecutionTime", () -> ouc.setEstimatedExecutionTime(sbc.calcEstimatedTime()), count, time, unit);
		addRule("aggregatedExecutionCount", () -> ouc.setAggregatedExecutionCount(sbc.getExecutionCount()), count);
		// Both models are followed, so a change reported by either one fires the rules. Following
		// starts only after all rules are added.
		follow(model);
		follow(model.getSBMaximumTimeModel());
	}
}
