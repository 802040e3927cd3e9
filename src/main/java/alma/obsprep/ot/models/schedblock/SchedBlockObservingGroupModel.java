/*
 * Lists the names of a SchedBlock's observing groups and edits the name of the group at index
 * selected. Adding a group selects the last index. A new document resets the selection to 0. Each
 * handled edit republishes the names, the index and the selected name. When the selection lies
 * past the end, rename edits are ignored.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

import java.util.Arrays;

/**
 * Model of the observing groups of a SchedBlock: their names, in order; a group can be added and
 * the selected one renamed.
 */
public class SchedBlockObservingGroupModel extends Model {

	/** The names of the groups, a String array. */
	public static final FieldID FID_GROUP_NAMES = new FieldID("SchedBlockObservingGroupModel.names");
	public static final FieldID FID_SELECTED_GROUP = new FieldID("SchedBlockObservingGroupModel.selected");
	public static final FieldID FID_GROUP_NAME = new FieldID("SchedBlockObservingGroupModel.name");
	public static final FieldID FID_ADD_GROUP = new FieldID("SchedBlockObservingGroupModel.add");

	/**
	 * Not range checked when set from the editor; publish copes with an index past the end by
	 * showing an empty name.
	 */
	private int selected;

	public SchedBlockObservingGroupModel(Object document) {
		super(document);
	}

	public SchedBlock getSchedBlock() {
		return document instanceof SchedBlock sb ? sb : null;
	}

	@Override
	public void setonlyDocument(Object document) {
		super.setonlyDocument(document);
		selected = 0;
	}

	@Override
	public void publish() {
		SchedBlock sb = getSchedBlock();
		if (sb == null) {
			return;
		}
		ObservingGroup[] groups = sb.getObservingGroup();
		// The list uses getNameOrDefault, while the edit field below shows the stored getName.
		publish(FID_GROUP_NAMES, Arrays.stream(groups).map(ObservingGroup::getNameOrDefault).toArray(String[]::new));
		publish(FID_SELECTED_GROUP, selected);
		publish(FID_GROUP_NAME, selected < groups.length ? groups[selected].getName() : "");
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		SchedBlock sb = getSchedBlock();
		if (sb == null) {
			return value;
		}
		if (fid == FID_SELECTED_GROUP) {
			selected = Integer.parseInt(String.valueOf(value).trim());
		} else if (fid == FID_ADD_GROUP) {
			sb.createObservingGroup();
			// Selects the last index, e.g. 3 once a fourth group exists.
			selected = sb.getObservingGroupCount() - 1;
		} else if (fid == FID_GROUP_NAME && selected < sb.getObservingGroupCount()) {
			// The name is trimmed and null becomes "". With the selection past the end this branch
			// is skipped and the else returns without a republish.
			sb.getObservingGroup(selected).setName(value == null ? "" : value.toString().trim());
		} else {
			return value;
		}
		publish();
		return value;
	}
}
