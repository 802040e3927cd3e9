package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

import java.util.Arrays;
import java.util.stream.Collectors;

/** Model (read only) of the targets of its SchedBlock that use a field source. */
public class UsedByTargetModel extends Model {

	/** The names of the targets, comma separated. */
	public static final FieldID FID_USED_BY = new FieldID("UsedByTargetModel.usedBy");
	public static final FieldID FID_USED_COUNT = new FieldID("UsedByTargetModel.usedCount");
	/** True when the field source is shown as part of a target. */
	public static final FieldID FID_TARGET_CONTEXT = new FieldID("UsedByTargetModel.targetContext");

	/**
	 * Set only through setDocument(FieldSource, boolean); a plain setDocument keeps the previous
	 * flag.
	 */
	private boolean targetContext;

	public UsedByTargetModel(Object document) {
		super(document);
	}

	public void setDocument(FieldSource fieldSource, boolean targetContext) {
		// The flag is set before the document changes.
		this.targetContext = targetContext;
		setDocument(fieldSource);
	}

	@Override
	public void publish() {
		if (!(document instanceof FieldSource fs)) {
			return;
		}
		Target[] targets = fs.getTargetList();
		// With no target list the text is empty; otherwise each target's tree string, joined with
		// ", ".
		publish(FID_USED_BY, targets == null ? ""
				: Arrays.stream(targets).map(t -> t.toTreeString(0, true, true)).collect(Collectors.joining(", ")));
		publish(FID_USED_COUNT, fs.getUsedCount());
		publish(FID_TARGET_CONTEXT, targetContext);
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		// shown only: the users of a field source follow from the targets
		return value;
	}
}
