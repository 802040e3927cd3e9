package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.FieldIDs;

import java.util.Optional;

/** Model of an observing group: its name (editable) and its targets in observing order. */
public class ObservingGroupModel extends Model {

	public ObservingGroupModel(Object document) {
		super(document);
	}

	/** The document as an observing group, or null. */
	public ObservingGroup getObservingGroup() {
		return document instanceof ObservingGroup og ? og : null;
	}

	@Override
	public void publish() {
		ObservingGroup og = getObservingGroup();
		if (og == null) {
			return;
		}
		publish(FieldIDs.nameFID, og.getName());
		// The targets go out as an array, in observing order.
		publish(FieldIDs.orderedTargetsFID, og.getAllOrderedTargets(Optional.empty()).toArray(new Target[0]));
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		ObservingGroup og = getObservingGroup();
		if (og != null && fid == FieldIDs.nameFID) {
			// A null name is stored as an empty string and names are trimmed; other field ids are
			// ignored.
			og.setName(value == null ? "" : value.toString().trim());
		}
		return value;
	}
}
