/*
 * Edits a value with a unit through a number field and a unit box, tied to the value and unit
 * field IDs the ValueUnitPairModel supplies. Each time the unit is published, update refills the
 * unit box from the model's unit map before the base update handles the value.
 */
package alma.obsprep.ot.editors.valuetypes;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.verifiers.Verifier;
import alma.obsprep.guiutil.mvc.widgets.OTTextField;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;

import java.awt.FlowLayout;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;

/**
 * Edits a value with a unit: a number field and a unit box. The model converts the value when the
 * unit changes.
 */
public class ValueUnitPairEditor extends Editor {

	private final FieldID valueFID;
	private final FieldID unitFID;
	private OTTextField input;
	private JComboBox<Object> units;

	public ValueUnitPairEditor(ValueUnitPairModel model) {
		// The IDs are read before build, because build ties the widgets to them.
		valueFID = model.getValueFID();
		unitFID = model.getUnitFID();
		build();
		setModel(model);
	}

	@Override
	protected void build() {
		((FlowLayout) getLayout()).setAlignment(FlowLayout.LEFT);
		((FlowLayout) getLayout()).setHgap(2);
		((FlowLayout) getLayout()).setVgap(0);
		input = new OTTextField(8);
		units = new JComboBox<>();
		initEvents(input, valueFID);
		initEvents(units, unitFID);
		add(input);
		add(units);
	}

	/**
	 * The verifier applies only to the number field.
	 */
	public void setVerifier(String key, Verifier verifier) {
		setVerifier(input, key, verifier);
	}

	/**
	 * Only the number field becomes read-only; the unit box stays active.
	 */
	public void setEditable(boolean editable) {
		input.setEditable(editable);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		input.setEnabled(enabled);
		units.setEnabled(enabled);
	}

	@Override
	public void setToolTipText(String text) {
		input.setToolTipText(text);
		units.setToolTipText(text);
	}

	/** The unit box offers the units of the shown kind of value. */
	@Override
	public void update(FieldID fid, Object value) {
		// The unit box is refilled on every unit publish with the sorted units of the model's unit
		// map.
		if (fid == unitFID) {
			List<Object> known = Arrays.asList(((ValueUnitPairModel) getModel()).unitMap().getUnitsSorted());
			// Events are suspended while the items change, so removing and adding items does not
			// send unit changes back to the model.
			suspendEvents(units);
			units.removeAllItems();
			known.forEach(units::addItem);
			// A published unit not in the map is appended so it can still be shown.
			if (value != null && !known.contains(value)) {
				units.addItem(value);
			}
			resumeEvents(units);
		}
		// Runs after the refill, so the published unit is already among the box's items.
		super.update(fid, value);
	}
}
