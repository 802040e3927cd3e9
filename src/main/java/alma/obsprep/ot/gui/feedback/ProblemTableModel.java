/*
 * Shows the inherited problem list as a read-only table: add, clear and finish each call the
 * inherited method first, then refresh copies the problems into a new row list and tells the table
 * listeners, on the Swing event thread, that all rows changed. The row list is swapped whole and
 * never edited, so a reader sees either the old list or the new one.
 */
package alma.obsprep.ot.gui.feedback;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.ot.valdef.DefaultProblemListModel;
import alma.obsprep.problems.Problem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * The validation problems of one project as the rows of the feedback pane's table: severity,
 * description, suggestion and the object the problem is about.
 */
public class ProblemTableModel extends DefaultProblemListModel implements TableModel {

	private static final String[] COLUMNS = { "Severity", "Description", "Suggestion", "Object" };

	private final EventListenerList listeners = new EventListenerList();
	/**
	 * Replaced, never modified, by refresh; volatile so the event thread sees the latest list.
	 */
	private volatile List<Problem> rows = new ArrayList<>();

	@Override
	public void add(Problem problem) {
		super.add(problem);
		refresh();
	}

	@Override
	public void clear() {
		super.clear();
		refresh();
	}

	@Override
	public void finish() {
		super.finish();
		refresh();
	}

	/** The problem of a row. */
	public Problem get(int row) {
		return rows.get(row);
	}

	private void refresh() {
		List<Problem> now = new ArrayList<>();
		forEach(now::add);
		rows = now;
		// The one-argument event means any row, and the row count, may have changed.
		Runnable fire = () -> {
			TableModelEvent e = new TableModelEvent(this);
			for (TableModelListener l : listeners.getListeners(TableModelListener.class)) {
				l.tableChanged(e);
			}
		};
		// From another thread the notice is queued, so by the time it runs rows may hold a later
		// list, which the table then reads.
		if (SwingUtilities.isEventDispatchThread()) {
			fire.run();
		} else {
			SwingUtilities.invokeLater(fire);
		}
	}

	@Override
	public int getRowCount() {
		return rows.size();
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
	public Class<?> getColumnClass(int column) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Read once so that the size check and the get use the same list even if refresh swaps it
		// meanwhile; row 5 of 5 rows gives null.
		List<Problem> r = rows;
		if (row >= r.size()) {
			return null;
		}
		Problem p = r.get(row);
		switch (column) {
		case 0:
			return p.getSeverity() == null ? "" : p.getSeverity().toString();
		case 1:
			return p.getDescription();
		case 2:
			return p.getSuggestion();
		// Column 3 and any other index end here: a business object shows its name, another
		// resource its toString, and no resource an empty string.
		default:
			Object res = p.getResource();
			return res instanceof BusinessObject ? ((BusinessObject) res).getNameOrDefault() : res == null ? "" : res.toString();
		}
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		// the problems are read-only
	}

	@Override
	public void addTableModelListener(TableModelListener l) {
		listeners.add(TableModelListener.class, l);
	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(TableModelListener.class, l);
	}
}
