package alma.obsprep.ot.editors.obsproject;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;

import javax.swing.table.AbstractTableModel;

/**
 * The flux density measurements of a calibrator: frequency and flux, both editable. An edit is
 * written to the measurement and told as an update of its row.
 */
public class GoalTargetPropertiesTableModel extends AbstractTableModel {

	/**
	 * Starts empty so the table has zero rows, not a null array, until properties are set.
	 */
	private CalibrationTargetProperties[] properties = new CalibrationTargetProperties[0];

	public void setCalibrationTargetProperties(CalibrationTargetProperties[] properties) {
		// The given array is held as is and indexed by row, so every later row access depends on
		// it. A full data change is fired because the row count may differ.
		this.properties = properties;
		fireTableDataChanged();
	}

	public CalibrationTargetProperties getCalibrationTargetPropertiesAt(int row) {
		return properties[row];
	}

	@Override
	public int getRowCount() {
		return properties.length;
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? "Frequency" : "Flux Density";
	}

	/** Flux densities (in Jy) are edited with the editor of sensitivities. */
	@Override
	public Class<?> getColumnClass(int column) {
		return column == 0 ? Frequency.class : Sensitivity.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return true;
	}

	@Override
	public Object getValueAt(int row, int column) {
		return column == 0 ? properties[row].getFrequency() : properties[row].getFlux();
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (value instanceof ValueUnitPair) {
			ValueUnitPair v = (ValueUnitPair) value;
			// The edit changes the pair the measurement already holds, so the measurement sees it
			// at once. A value that is not a ValueUnitPair is ignored and fires no event.
			ValueUnitPair target = column == 0 ? properties[row].getFrequency() : properties[row].getFlux();
			target.setContentAndUnit(v.getContent(), v.getUnit());
			fireTableRowsUpdated(row, row);
		}
	}
}
