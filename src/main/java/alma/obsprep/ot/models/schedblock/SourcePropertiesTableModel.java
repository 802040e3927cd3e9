package alma.obsprep.ot.models.schedblock;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.SourceProperty;

import javax.swing.table.AbstractTableModel;

/**
 * The measured properties of a field source as a table: one row per source property with its
 * frequency and its Stokes I, Q, U and V fluxes. A cell takes a value with unit ("1.2 Jy"), another value of the same kind, or a
 * plain number in the cell's unit.
 */
public class SourcePropertiesTableModel extends AbstractTableModel {

	private static final String[] COLUMNS = { "Frequency", "Flux I", "Flux Q", "Flux U", "Flux V" };

	private FieldSource fieldSource;

	public SourcePropertiesTableModel(FieldSource fieldSource) {
		this.fieldSource = fieldSource;
	}

	public void setFieldSource(FieldSource fieldSource) {
		this.fieldSource = fieldSource;
	}

	@Override
	public int getRowCount() {
		// No field source gives no rows.
		return fieldSource == null ? 0 : fieldSource.getSourcePropertyCount();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return true;
	}

	private AbstractDoubleWithUnit cell(int row, int column) {
		SourceProperty sp = fieldSource.getSourceProperty(row);
		// Any column from 4 on gives the Stokes V flux.
		switch (column) {
		case 0:
			return sp.getSourceFrequency();
		case 1:
			return sp.getSourceFluxI();
		case 2:
			return sp.getSourceFluxQ();
		case 3:
			return sp.getSourceFluxU();
		default:
			return sp.getSourceFluxV();
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		return cell(row, column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		AbstractDoubleWithUnit cell = cell(row, column);
		if (value instanceof AbstractDoubleWithUnit v) {
			// Takes over both the content and the unit of the given value.
			cell.setContentAndUnit(v);
		} else if (value != null && !value.toString().isBlank()) {
			// Splits at the first whitespace: "1.2 Jy" gives 1.2 and "Jy", while "1.2" sets only
			// the content and keeps the cell's unit.
			String[] parts = value.toString().trim().split("\\s+", 2);
			// A non-number throws NumberFormatException before the cell changes.
			double content = Double.parseDouble(parts[0]);
			if (parts.length == 2) {
				cell.getContentInUnits(parts[1]); // refuses a unit of another kind
				cell.setContentAndUnit(content, parts[1]);
			} else {
				cell.setContent(content);
			}
		}
		// Fired even when a null or blank value left the cell unchanged.
		fireTableCellUpdated(row, column);
	}
}
