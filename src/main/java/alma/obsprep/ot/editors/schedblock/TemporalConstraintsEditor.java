package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.editors.misc.CompactIsoDatePicker;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edits the time window in which a scheduling block may be observed: start and end (UTC) of its
 * temporal constraint, each with a date picker whose hidden text field carries the date to and
 * from the model.
 */
public class TemporalConstraintsEditor extends Editor {

	private final JPanel startSlot = new JPanel(new BorderLayout());
	private final JPanel endSlot = new JPanel(new BorderLayout());
	private CompactIsoDatePicker start;
	private CompactIsoDatePicker end;

	public TemporalConstraintsEditor(Model model) {
		// Building before the model is set means start and end are never null once the editor
		// exists.
		build();
		setModel(model);
	}

	@Override
	protected void build() {
		setLayout(new GridLayout(0, 2, 5, 2));
		// The default is the current UTC time truncated to the minute.
		ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC).withSecond(0).withNano(0);
		start = picker(startSlot, FieldIDs.temporalStartTimeFID, now);
		end = picker(endSlot, FieldIDs.temporalEndTimeFID, now);
		add(new JLabel("Start (UTC)"));
		add(startSlot);
		add(new JLabel("End (UTC)"));
		add(endSlot);
	}

	private CompactIsoDatePicker picker(JPanel slot, FieldID fid, ZonedDateTime time) {
		CompactIsoDatePicker picker = new CompactIsoDatePicker(this, fid, time);
		// The hidden text field is wired to the field id, so edits reach the model under fid.
		initEvents(picker.getIsoDateTimeField(), fid);
		// A slot holds exactly one picker, so the old one is removed first.
		slot.removeAll();
		slot.add(picker);
		slot.revalidate();
		return picker;
	}

	/**
	 * A published date gets a fresh picker (so the user's focus stays where it is); no date (a
	 * block without a window) gets a fresh picker on the current time, shown as not valid, whose
	 * first edit makes the window.
	 */
	@Override
	public void update(FieldID fid, Object value) {
		// Other field ids are ignored here, and super is not called.
		if (fid != FieldIDs.temporalStartTimeFID && fid != FieldIDs.temporalEndTimeFID) {
			return;
		}
		try {
			// A null value means the block has no window, so the current minute is shown in its
			// place.
			ZonedDateTime time = value == null ? ZonedDateTime.now(ZoneOffset.UTC).withSecond(0).withNano(0)
					: parse(value.toString());
			CompactIsoDatePicker picker = picker(fid == FieldIDs.temporalStartTimeFID ? startSlot : endSlot, fid, time);
			// A picker shown for a missing date is marked not valid.
			picker.setValid(value != null);
			if (fid == FieldIDs.temporalStartTimeFID) {
				start = picker;
			} else {
				end = picker;
			}
		} catch (DateTimeParseException e) {
			// not a date: the picker keeps its date
		}
	}

	/** The picker's own form, or any ISO 8601 instant. */
	private static ZonedDateTime parse(String text) {
		try {
			return CompactIsoDatePicker.convertStringToDateTime(text);
		} catch (DateTimeParseException e) {
			// Instant.parse needs an ISO instant ending in Z or an offset. If it also fails, its
			// DateTimeParseException reaches update's catch.
			return Instant.parse(text).atZone(ZoneOffset.UTC);
		}
	}

	@Override
	public void finalizeUserEdits() {
		// Both pickers exist from build() on, so both are always committed.
		start.commitChanges();
		end.commitChanges();
	}
}
