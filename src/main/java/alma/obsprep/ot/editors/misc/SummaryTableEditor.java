/*
 * Turns the object the model publishes under FID_TABLE into a JTable. Its rows are copied into a
 * local list, and its SummaryTableColumns supplies the column count, names and cell values. Each
 * update clears both and fires a structure change, so the columns are rebuilt along with the rows.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.annotations.SummaryTable;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.ValueUnitPairCellRenderer;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Shows an object as a summary table (e.g. a science goal with a row per target). The model
 * publishes the object under FID_TABLE.
 */
public class SummaryTableEditor extends Editor {

	public static final FieldID FID_TABLE = new FieldID("SummaryTableEditor.table");

	private final List<SummaryTableRow> rows = new ArrayList<>();
	private SummaryTableColumns columns;
	private final AbstractTableModel tableModel = new AbstractTableModel() {
		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			// Before the first update, or after a value that is no SummaryTable, there are no
			// columns, so names and cells are never asked for.
			return columns == null ? 0 : columns.getColumnCount();
		}

		@Override
		public String getColumnName(int column) {
			return columns.getColumnName(column);
		}

		@Override
		public Object getValueAt(int row, int column) {
			return columns.getValueAt(rows.get(row), column);
		}
	};

	public SummaryTableEditor(Model model) {
		build();
		setModel(model);
	}

	@Override
	protected void build() {
		setLayout(new BorderLayout());
		JTable table = new JTable(tableModel);
		// Column classes stay Object, so every cell uses this renderer and value-unit cells read
		// as "content unit".
		table.setDefaultRenderer(Object.class, new ValueUnitPairCellRenderer());
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	@Override
	public void update(FieldID fid, Object value) {
		if (fid == FID_TABLE) {
			rows.clear();
			// Cleared first, so a value that is no SummaryTable gives an empty table instead of
			// leaving the old columns.
			columns = null;
			if (value instanceof SummaryTable) {
				SummaryTable<?> table = (SummaryTable<?>) value;
				table.forEach(rows::add);
				columns = table.getSummaryTableColumns();
			}
			// A structure change rather than a data change, since the column count can differ from
			// one object to the next.
			tableModel.fireTableStructureChanged();
		}
	}
}
