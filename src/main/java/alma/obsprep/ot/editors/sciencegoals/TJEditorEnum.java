package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.guiutil.mvc.FieldID;

import lombok.Getter;

/**
 * The parts of a technical justification: each is kept as a justification with its name as key and
 * edited in its own text area, whose field id is getFid().
 */
@Getter
public enum TJEditorEnum {
	ED_SENSITIVITY("Sensitivity"), ED_IMAGING("Imaging"), ED_CORRELATOR("Correlator Configuration"), ED_SCHEDULING(
			"Scheduling Feasibility");

	private final String title;
	private final FieldID fid;

	TJEditorEnum(String title) {
		this.title = title;
		// Made once per constant; getEditor compares by identity, so only this instance matches.
		this.fid = new FieldID("TJEditorEnum." + name());
	}

	/** The part edited under the field id, or null. */
	public static TJEditorEnum getEditor(FieldID fid) {
		for (TJEditorEnum e : values()) {
			if (e.fid == fid) {
				return e;
			}
		}
		// Null for any field id that is not one of the parts'.
		return null;
	}
}
