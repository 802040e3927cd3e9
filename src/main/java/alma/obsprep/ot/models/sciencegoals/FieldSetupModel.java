package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.sciencegoals.FieldSetupEditor;

/**
 * Model of the field setup of a science goal: its targets and the one selected for editing, whose
 * target parameters model is a sub-model.
 */
public class FieldSetupModel extends Model {

	/** The target parameters of the goal (published as an array). */
	public static final FieldID FID_TARGETS = new FieldID("FieldSetupModel.targets");
	/** The index of the target shown in the target parameters model. */
	public static final FieldID FID_SELECTED_TARGET = new FieldID("FieldSetupModel.selectedTarget");

	/**
	 * Starts with no document; selectTarget binds it to one target of the goal.
	 */
	private final TargetParametersModel targetParametersModel = new TargetParametersModel(null);
	private int selectedTarget;

	public FieldSetupModel(Object document) {
		super(document);
		registerSubModel(targetParametersModel);
		// Binds the sub-model to the first target, or to none when the document is not a science
		// goal or has no targets.
		selectTarget(0);
	}

	public ScienceGoal getScienceGoal() {
		return document instanceof ScienceGoal sg ? sg : null;
	}

	public TargetParametersModel getTargetParametersModel() {
		return targetParametersModel;
	}

	@Override
	public void setonlyDocument(Object document) {
		super.setonlyDocument(document);
		ScienceGoal sg = getScienceGoal();
		// A negative key target position is held at 0, so a goal with targets always shows one of
		// them.
		selectTarget(sg == null || sg.getTargetParametersCount() == 0 ? 0 : Math.max(0, sg.getKeyTargetParametersPosition()));
	}

	/** Shows the target at index in the target parameters model (none when there is no such target). */
	private void selectTarget(int index) {
		ScienceGoal sg = getScienceGoal();
		// The index is kept even when out of range; the sub-model then has no document.
		selectedTarget = index;
		TargetParameters tp = sg != null && index >= 0 && index < sg.getTargetParametersCount() ? sg.getTargetParameters(index) : null;
		targetParametersModel.setonlyDocument(tp);
	}

	@Override
	public void publish() {
		ScienceGoal sg = getScienceGoal();
		if (sg == null) {
			return;
		}
		publish(FID_TARGETS, sg.getTargetParameters());
		publish(FID_SELECTED_TARGET, selectedTarget);
		targetParametersModel.publish();
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		ScienceGoal sg = getScienceGoal();
		if (sg == null) {
			return value;
		}
		if (fid == FID_SELECTED_TARGET && value != null) {
			// The value may be an Integer or text; text that is not a number throws
			// NumberFormatException.
			selectTarget(Integer.parseInt(value.toString().trim()));
			// Only the sub-model is published again; the list of targets has not changed.
			targetParametersModel.publish();
			return selectedTarget;
		}
		if (fid == FieldSetupEditor.FID_TABBEDPANE) {
			// a change of tab shows the goal's field setup: the goal is told to the subscribers
			return sg;
		}
		return value;
	}
}
