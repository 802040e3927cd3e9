/*
 * Edits the fields shared by obs units. The five time and accuracy sub-models are registered once
 * and bound to the unit's control object (maximum time, estimated time, pointing accuracy) and
 * dependencies object (delay, margin). setonlyDocument rebinds them for each new document. publish
 * sends the plain fields and then each sub-model. update parses text back into the control, the
 * dependencies or the unit itself. ObsUnitSetModel builds on this with its own sub-models.
 */
package alma.obsprep.ot.models.obsproject;

import alma.obsprep.bo.obsproject.ObsUnit;
import alma.obsprep.bo.obsproject.ObsUnitControl;
import alma.obsprep.bo.obsproject.UnitDependencies;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;

/**
 * Model of the fields all obs units share (ObsUnitSets and SchedBlocks): name, status, note, the
 * execution control and the unit dependencies. Times and the pointing accuracy are sub-models on
 * the same document.
 */
public class ObsUnitModel extends Model {

	private final ValueUnitPairModel maximumTimeModel;
	private final ValueUnitPairModel estimatedTimeModel;
	private final ValueUnitPairModel pointingAccuracyModel;
	private final ValueUnitPairModel unitDepDelayModel;
	private final ValueUnitPairModel unitDepMarginModel;

	public ObsUnitModel(Object document) {
		super(document);
		maximumTimeModel = new ValueUnitPairModel(null, FieldIDs.maximumTimeValueFID, FieldIDs.maximumTimeUnitsFID);
		estimatedTimeModel = new ValueUnitPairModel(null, FieldIDs.estimatedTimeValueFID, FieldIDs.estimatedTimeUnitsFID);
		pointingAccuracyModel = new ValueUnitPairModel(null, FieldIDs.pointingAccuracyValueFID, FieldIDs.pointingAccuracyUnitsFID);
		unitDepDelayModel = new ValueUnitPairModel(null, FieldIDs.unitDepDelayValueFID, FieldIDs.unitDepDelayUnitsFID);
		unitDepMarginModel = new ValueUnitPairModel(null, FieldIDs.unitDepMarginValueFID, FieldIDs.unitDepMarginUnitsFID);
		registerSubModel(maximumTimeModel);
		registerSubModel(estimatedTimeModel);
		registerSubModel(pointingAccuracyModel);
		registerSubModel(unitDepDelayModel);
		registerSubModel(unitDepMarginModel);
		// Binding after registration makes the sub-models follow the document given to the
		// constructor.
		bindSubModels();
	}

	/** The document as an obs unit, or null. */
	public ObsUnit getObsUnit() {
		return document instanceof ObsUnit ou ? ou : null;
	}

	@Override
	public void setonlyDocument(Object document) {
		super.setonlyDocument(document);
		// Without rebinding, the sub-models would keep editing the previous unit's control and
		// dependencies.
		bindSubModels();
	}

	private void bindSubModels() {
		ObsUnit ou = getObsUnit();
		// A null unit, control or dependencies object gives the matching sub-models a null
		// document.
		ObsUnitControl control = ou == null ? null : ou.getObsUnitControl();
		UnitDependencies dependencies = ou == null ? null : ou.getUnitDependencies();
		maximumTimeModel.setonlyDocument(control == null ? null : control.getMaximumTime());
		estimatedTimeModel.setonlyDocument(control == null ? null : control.getEstimatedExecutionTime());
		pointingAccuracyModel.setonlyDocument(control == null ? null : control.getPointingAccuracy());
		unitDepDelayModel.setonlyDocument(dependencies == null ? null : dependencies.getDelay());
		unitDepMarginModel.setonlyDocument(dependencies == null ? null : dependencies.getMargin());
	}

	@Override
	public void publish() {
		ObsUnit ou = getObsUnit();
		if (ou == null) {
			return;
		}
		// publish reads control and dependencies without the null checks bindSubModels makes, so a
		// unit published here has both.
		ObsUnitControl control = ou.getObsUnitControl();
		UnitDependencies dependencies = ou.getUnitDependencies();
		// For a SchedBlock, publish writes into the document as well as reading it. This must
		// happen before maximumTimeModel.publish below so that model shows the recomputed value.
		if (ou instanceof SchedBlock sb) {
			// the maximum of all executions follows the block's maximum time and execution count
			control.getMaximumTime().setContentAndUnit(sb.getSchedBlockControl().calcMaxTime());
		}
		publish(FieldIDs.nameFID, ou.getName());
		publish(FieldIDs.statusFID, ou.getStatus());
		publish(FieldIDs.noteFID, ou.getNote());
		publish(FieldIDs.arrayRequestedFID, control.getArrayRequested());
		// Numbers are published as text, so a user priority of 5 goes out as "5"; update parses
		// such text back.
		publish(FieldIDs.userPriorityFID, String.valueOf(control.getUserPriority()));
		publish(FieldIDs.tacPriorityFID, String.valueOf(control.getTacPriority()));
		publish(FieldIDs.bandpassAccuracyFID, String.valueOf(control.getBandpassAccuracy()));
		publish(FieldIDs.polarizationAccuracyFID, String.valueOf(control.getPolarizationAccuracy()));
		publish(FieldIDs.controlScriptFID, control.getControlScript());
		publish(FieldIDs.unitDepExecCountFID, String.valueOf(dependencies.getExecutionCount()));
		publish(FieldIDs.unitDepExprFID, dependencies.getExpression());
		maximumTimeModel.publish();
		estimatedTimeModel.publish();
		pointingAccuracyModel.publish();
		unitDepDelayModel.publish();
		unitDepMarginModel.publish();
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		ObsUnit ou = getObsUnit();
		if (ou == null) {
			return value;
		}
		// Text is trimmed for every field except the note, which is stored as typed.
		String text = value == null ? "" : value.toString().trim();
		ObsUnitControl control = ou.getObsUnitControl();
		UnitDependencies dependencies = ou.getUnitDependencies();
		if (fid == FieldIDs.nameFID) {
			ou.setName(text);
		} else if (fid == FieldIDs.noteFID) {
			ou.setNote(value == null ? "" : value.toString());
		} else if (fid == FieldIDs.statusFID) {
			ou.setStatus(text);
		} else if (fid == FieldIDs.arrayRequestedFID) {
			control.setArrayRequested(text);
		} else if (fid == FieldIDs.userPriorityFID) {
			// " 3 " parses to 3. Text that is empty or not a number makes parseInt or parseDouble
			// throw NumberFormatException before the setter runs, so the field keeps its old
			// value.
			control.setUserPriority(Integer.parseInt(text));
		} else if (fid == FieldIDs.tacPriorityFID) {
			control.setTacPriority(Integer.parseInt(text));
		} else if (fid == FieldIDs.bandpassAccuracyFID) {
			control.setBandpassAccuracy(Double.parseDouble(text));
		} else if (fid == FieldIDs.polarizationAccuracyFID) {
			control.setPolarizationAccuracy(Double.parseDouble(text));
		} else if (fid == FieldIDs.controlScriptFID) {
			control.setControlScript(text);
		} else if (fid == FieldIDs.unitDepExecCountFID) {
			dependencies.setExecutionCount(Integer.parseInt(text));
		} else if (fid == FieldIDs.unitDepExprFID) {
			dependencies.setExpression(text);
		}
		return value;
	}

	public ValueUnitPairModel getMaximumTimeModel() {
		return maximumTimeModel;
	}

	public ValueUnitPairModel getEstimatedTimeModel() {
		return estimatedTimeModel;
	}

	public ValueUnitPairModel getPointingAccuracyModel() {
		return pointingAccuracyModel;
	}

	public ValueUnitPairModel getUnitDepDelayModel() {
		return unitDepDelayModel;
	}

	public ValueUnitPairModel getUnitDepMarginModel() {
		return unitDepMarginModel;
	}
}
