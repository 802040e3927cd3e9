/*
 * Passes a science goal's name and note between the goal and its editor; both publish and update
 * do nothing when the document is not a ScienceGoal.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

/** Model of the name and the note of a science goal. */
public class SgNoteModel extends Model {

	public static final FieldID FID_NAME = new FieldID("SgNoteModel.name");
	public static final FieldID FID_NOTE = new FieldID("SgNoteModel.note");

	public SgNoteModel(Object document) {
		super(document);
	}

	public ScienceGoal getScienceGoal() {
		return document instanceof ScienceGoal sg ? sg : null;
	}

	@Override
	public void publish() {
		ScienceGoal sg = getScienceGoal();
		if (sg != null) {
			publish(FID_NAME, sg.getName());
			publish(FID_NOTE, sg.getNote());
		}
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		ScienceGoal sg = getScienceGoal();
		if (sg == null) {
			return value;
		}
		// A null value becomes empty text, so the setters always get a string.
		String text = value == null ? "" : value.toString();
		if (fid == FID_NAME) {
			// the goal keeps its default name for an empty one
			sg.setName(text.trim());
			// Returns the name the goal stored, not the typed text, so the editor shows what was
			// kept after trimming.
			return sg.getName();
		} else if (fid == FID_NOTE) {
			sg.setNote(text);
		}
		// A note update and any unknown field id return the value unchanged.
		return value;
	}
}
