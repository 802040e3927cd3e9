/*
 * Edits one reference of a FieldSource at a time. The selected field holds its index, and select()
 * binds the four sub-models to that reference's coordinates and times. Adding selects the new last
 * reference; removing drops the selected one and goes back to index 0. Each handled edit
 * republishes the count, the selection and the sub-models. A new document resets the selection to
 * 0.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;

/**
 * Model of the reference (off source) positions of a field source: the selected reference's
 * position and times are sub-models; references can be added and removed.
 */
public class ReferenceModel extends Model {

	public static final FieldID FID_REFERENCE_COUNT = new FieldID("ReferenceModel.count");
	public static final FieldID FID_SELECTED_REFERENCE = new FieldID("ReferenceModel.selected");
	public static final FieldID FID_ADD_REFERENCE = new FieldID("ReferenceModel.add");
	public static final FieldID FID_REMOVE_REFERENCE = new FieldID("ReferenceModel.remove");

	private final SkyCoordsModel coordinatesModel = new SkyCoordsModel(null);
	private final ValueUnitPairModel integrationTimeModel = new ValueUnitPairModel(null,
			new FieldID("ReferenceModel.integrationTime.value"), new FieldID("ReferenceModel.integrationTime.unit"));
	private final ValueUnitPairModel cycleTimeModel = new ValueUnitPairModel(null,
			new FieldID("ReferenceModel.cycleTime.value"), new FieldID("ReferenceModel.cycleTime.unit"));
	private final ValueUnitPairModel subScanDurationModel = new ValueUnitPairModel(null,
			new FieldID("ReferenceModel.subScanDuration.value"), new FieldID("ReferenceModel.subScanDuration.unit"));
	/**
	 * May hold an index with no reference behind it, e.g. 0 when there are none, or a negative
	 * number from the editor; the sub-models are then bound to null.
	 */
	private int selected;

	public ReferenceModel(Object document) {
		super(document);
		select(0);
	}

	public FieldSource getFieldSource() {
		return document instanceof FieldSource fs ? fs : null;
	}

	@Override
	public void setonlyDocument(Object document) {
		super.setonlyDocument(document);
		select(0);
	}

	private void select(int index) {
		FieldSource fs = getFieldSource();
		selected = index;
		// An index outside 0 to count−1 still becomes the selection but binds nothing, e.g. index
		// 5 with 3 references.
		Reference r = fs != null && index >= 0 && index < fs.getReferenceCount() ? fs.getReference(index) : null;
		coordinatesModel.setonlyDocument(r == null ? null : r.getReferenceCoordinates());
		integrationTimeModel.setonlyDocument(r == null ? null : r.getIntegrationTime());
		cycleTimeModel.setonlyDocument(r == null ? null : r.getCycleTime());
		subScanDurationModel.setonlyDocument(r == null ? null : r.getSubScanDuration());
	}

	@Override
	public void publish() {
		FieldSource fs = getFieldSource();
		if (fs == null) {
			return;
		}
		// Catches a selection left past the end when the source's reference list shrank outside
		// this model.
		if (selected >= fs.getReferenceCount()) {
			// references were cleared or restored meanwhile
			select(0);
		}
		publish(FID_REFERENCE_COUNT, fs.getReferenceCount());
		publish(FID_SELECTED_REFERENCE, selected);
		coordinatesModel.publish();
		integrationTimeModel.publish();
		cycleTimeModel.publish();
		subScanDurationModel.publish();
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		FieldSource fs = getFieldSource();
		if (fs == null) {
			return value;
		}
		if (fid == FID_SELECTED_REFERENCE) {
			// Text that is not an integer, including a null value read as "null", throws
			// NumberFormatException before select runs, so the selection stays as it was.
			select(Integer.parseInt(String.valueOf(value).trim()));
		} else if (fid == FID_ADD_REFERENCE) {
			fs.addReference(Reference.createReference());
			// count−1 is the index of the last reference, e.g. 2 when the source had 2 before the
			// add.
			select(fs.getReferenceCount() - 1);
		} else if (fid == FID_REMOVE_REFERENCE && selected < fs.getReferenceCount()) {
			// Reached only when the selection is below the count; then the first reference, if any
			// is left, is shown.
			fs.removeReference(fs.getReference(selected));
			select(0);
		} else {
			// Ids this model does not handle return here and skip the republish.
			return value;
		}
		publish();
		return value;
	}

	public ValueUnitPairModel getIntegrationTimeModel() {
		return integrationTimeModel;
	}

	public ValueUnitPairModel getCycleTimeModel() {
		return cycleTimeModel;
	}
}
