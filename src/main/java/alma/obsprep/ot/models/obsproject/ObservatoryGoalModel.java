package alma.obsprep.ot.models.obsproject;

import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.FieldIDs;

/** Model of an observatory goal: its name and note (the editor reads the targets from the goal). */
public class ObservatoryGoalModel extends Model {

	public ObservatoryGoalModel(Object document) {
		super(document);
	}

	/** The document as an observatory goal, or null. */
	public ObservatoryGoal getObservatoryGoal() {
		return document instanceof ObservatoryGoal g ? g : null;
	}

	@Override
	public void publish() {
		ObservatoryGoal g = getObservatoryGoal();
		if (g == null) {
			return;
		}
		publish(FieldIDs.noteFID, g.getNote());
		// last: the editor refreshes its target table on the name
		publish(FieldIDs.nameFID, g.getName());
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		ObservatoryGoal g = getObservatoryGoal();
		if (g == null) {
			return value;
		}
		if (fid == FieldIDs.nameFID) {
			// A null name is stored as ""; whitespace is trimmed.
			g.setName(value == null ? "" : value.toString().trim());
		} else if (fid == FieldIDs.noteFID) {
			// The note keeps its whitespace; null is stored as "".
			g.setNote(value == null ? "" : value.toString());
		}
		return value;
	}
}
