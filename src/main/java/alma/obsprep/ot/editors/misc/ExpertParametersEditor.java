/*
 * Keeps a local list of keyword-value rows behind a JTable. Each cell edit, add and remove changes
 * that list and then sends a copy to the controller under KEYWORDVALUE_TABLE_FID. The model's
 * values come back through update, which replaces the rows and redraws the table. build runs
 * before setModel, so the table exists before the model is attached.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.valuetypes.KeywordValue;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Edits the expert parameters (keyword = value) of a scheduling block in a table; every change
 * sends the edited list to the model.
 */
public class ExpertParametersEditor extends Editor {

	public static final FieldID KEYWORDVALUE_TABLE_FID = new FieldID("ExpertParametersEditor.keywordValues");

	private final List<KeywordValue> rows = new ArrayList<>();
	private final AbstractTableModel tableModel = new AbstractTableModel() {
		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			return column == 0 ? "Keyword" : "Value";
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return true;
		}

		@Override
		public Object getValueAt(int row, int column) {
			KeywordValue kv = rows.get(row);
			return column == 0 ? kv.getKeyword() : kv.getValue();
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			KeywordValue kv = rows.get(row);
			if (column == 0) {
				kv.setKeyword((String) value);
			} else {
				kv.setValue((String) value);
			}
			// The row's object is changed in place first; send then reports the whole list.
			send();
		}
	};
	private JTable table;

	public ExpertParametersEditor(Model model) {
		build();
		setModel(model);
	}

	@Override
	protected void build() {
		setLayout(new BorderLayout());
		table = new JTable(tableModel);
		table.setPreferredScrollableViewportSize(new java.awt.Dimension(300, 80));
		add(new JScrollPane(table), BorderLayout.CENTER);
		JButton add = new JButton("Add");
		add.addActionListener(e -> {
			KeywordValue kv = KeywordValue.createKeywordValue();
			kv.setKeyword("keyword");
			kv.setValue("");
			// A new row starts with the keyword "keyword" and an empty value.
			rows.add(kv);
			send();
		});
		JButton remove = new JButton("Remove");
		remove.addActionListener(e -> {
			int row = table.getSelectedRow();
			// With no selection the index is -1, and nothing is removed or sent.
			if (row >= 0) {
				rows.remove(row);
				send();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(add);
		buttons.add(remove);
		add(buttons, BorderLayout.SOUTH);
	}

	private void send() {
		// The list is copied so later local adds and removes don't change the list the controller
		// got; the elements are shared.
		getController().widgetUpdated(this, KEYWORDVALUE_TABLE_FID, new ArrayList<>(rows));
	}

	@Override
	public void update(FieldID fid, Object value) {
		// FieldIDs are compared by identity; other IDs and non-list values are ignored.
		if (fid == KEYWORDVALUE_TABLE_FID && value instanceof List) {
			rows.clear();
			for (Object o : (List<?>) value) {
				// The model's objects themselves are kept, so a cell edit changes them directly.
				rows.add((KeywordValue) o);
			}
			tableModel.fireTableDataChanged();
		}
	}
}
