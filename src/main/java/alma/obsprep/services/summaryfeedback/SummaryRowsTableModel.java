package alma.obsprep.services.summaryfeedback;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/** A read-only summary table whose rows are taken from its document when the document is set. */
abstract class SummaryRowsTableModel<D> extends AbstractTableModel {

	private final String[] columns;
	private List<Object[]> rows = List.of();

	SummaryRowsTableModel(String... columns) {
		this.columns = columns;
	}

	public void setDocument(D document) {
		// Rows are computed once here, not per cell, so a later change to the document shows only
		// after setDocument is called again. Null clears the table.
		rows = document == null ? List.of() : rows(document);
		// Tells listeners that every row may have changed, since the row count can differ.
		fireTableDataChanged();
	}

	/** The rows shown for a document, one value per column. */
	abstract List<Object[]> rows(D document);

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public String getColumnName(int column) {
		return columns[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		// A row array shorter than the columns throws here, so every row needs one value per
		// column.
		return rows.get(row)[column];
	}
}
