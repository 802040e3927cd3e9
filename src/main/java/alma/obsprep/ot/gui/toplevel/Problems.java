package alma.obsprep.ot.gui.toplevel;

import alma.obsprep.ot.gui.factory.Table;
import alma.obsprep.ot.gui.factory.TableActionEvent;
import alma.obsprep.ot.gui.feedback.ProblemTableModel;
import alma.obsprep.problems.Problem;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The Validation tab of the feedback pane: the active project's problems in a table, with a
 * status line. A double click (or Enter) on a problem sends a table action, which jumps to the
 * problem's object.
 */
public class Problems extends JPanel {

	private final Table table = new Table(new ProblemTableModel());
	private final JLabel status = new JLabel(" ");
	private final List<ActionListener> actionListeners = new CopyOnWriteArrayList<>();

	public Problems() {
		super(new BorderLayout());
		setName("ProblemsPanel");
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Caps the severity column's width at 90 px.
		table.getColumnModel().getColumn(0).setMaxWidth(90);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(status, BorderLayout.SOUTH);
	}

	/** Shows the problems of a project. */
	public void setModel(ProblemTableModel model) {
		table.setModel(model);
		// Set again after the model change, since the columns may be new.
		table.getColumnModel().getColumn(0).setMaxWidth(90);
	}

	public ProblemTableModel getModel() {
		return (ProblemTableModel) table.getModel();
	}

	/** The problem of a (model) row. */
	public Problem get(int row) {
		// Takes a model row, not a view row.
		return getModel().get(row);
	}

	public void addTableActionListener(ActionListener l) {
		// Kept here as well, so doAction can reach the same listeners as a double click.
		actionListeners.add(l);
		table.addTableActionListener(l);
	}

	public void setStatusText(String text) {
		// A single blank keeps the label's height when there is no text.
		status.setText(text == null || text.isEmpty() ? " " : text);
	}

	/** The row after (up: before) the selected one, cycling; -1 without problems. */
	public int nextIndexInCycle(boolean up) {
		int n = getModel().getRowCount();
		if (n == 0) {
			return -1;
		}
		int sel = table.getSelectedRow();
		if (sel < 0) {
			return up ? n - 1 : 0;
		}
		// Example with 5 rows: selected 0 going up gives (−1+5)%5 = 4; selected 4 going down gives
		// 0. With no selection, down gives 0 and up gives n−1.
		return ((up ? sel - 1 : sel + 1) + n) % n;
	}

	public void setSelectedIndex(int row) {
		// Row must be in range.
		table.getSelectionModel().setSelectionInterval(row, row);
	}

	public void scrollTo(int row) {
		table.scrollRectToVisible(table.getCellRect(row, 0, true));
	}

	/** Acts on a row as a double click does. */
	public void doAction(int row) {
		TableActionEvent e = new TableActionEvent(table, row);
		for (ActionListener l : actionListeners) {
			l.actionPerformed(e);
		}
	}
}
