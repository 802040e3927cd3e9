package alma.obsprep.ot.editors.misc;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.util.UnitMapConfigurator;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Edits a value with a unit in a table cell: a number field and a unit box. The value edited is a
 * copy of the cell's value, so the table model decides what to keep. The nested classes are the
 * editors registered per kind of value.
 */
public class ValueUnitPairCellEditor extends AbstractCellEditor implements TableCellEditor {

	private final JPanel panel = new JPanel(new BorderLayout());
	private final JTextField number = new JTextField();
	private final JComboBox<String> units = new JComboBox<>();
	private ValueUnitPair value;

	public ValueUnitPairCellEditor() {
		panel.add(number, BorderLayout.CENTER);
		panel.add(units, BorderLayout.EAST);
		// Enter commits the edit.
		number.addActionListener(e -> stopCellEditing());
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object cell, boolean isSelected, int row, int column) {
		// Editing works on a copy, so a cancelled edit leaves the cell unchanged. Any other cell
		// value gives null and an empty panel.
		value = cell instanceof ValueUnitPair ? ((ValueUnitPair) cell).deepCopy() : null;
		units.removeAllItems();
		if (value != null) {
			UnitMapConfigurator.getUnits(value.getClass()).forEach(units::addItem);
			// A unit missing from the configured list is added. Otherwise setSelectedItem would
			// ignore it on this non-editable box.
			if (((javax.swing.DefaultComboBoxModel<String>) units.getModel()).getIndexOf(value.getUnit()) < 0) {
				units.addItem(value.getUnit());
			}
			units.setSelectedItem(value.getUnit());
			number.setText(String.valueOf(value.getContent()));
		}
		return panel;
	}

	@Override
	public boolean stopCellEditing() {
		try {
			if (value != null) {
				// The text is trimmed, so " 2.5 " gives 2.5. A bad number returns false and keeps
				// the editor open.
				value.setContentAndUnit(Double.parseDouble(number.getText().trim()), (String) units.getSelectedItem());
			}
		} catch (NumberFormatException e) {
			return false;
		}
		return super.stopCellEditing();
	}

	@Override
	public Object getCellEditorValue() {
		// Null when the cell did not hold a ValueUnitPair.
		return value;
	}

	public static class FrequencyEditor extends ValueUnitPairCellEditor {
	}

	public static class SensitivityEditor extends ValueUnitPairCellEditor {
	}

	public static class AngleEditor extends ValueUnitPairCellEditor {
	}
}
