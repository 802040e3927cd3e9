/*
 * Reports a double click or Enter on a row to the table action listeners. Both go through
 * fireTableAction, which drops row -1 and turns the view row into a model row, so sorting or
 * filtering the view does not change which row listeners get.
 */
package alma.obsprep.ot.gui.factory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableModel;

/**
 * The table of the GUI. A double click or Enter on a row sends a TableActionEvent (with the row's
 * model index) to the table action listeners.
 */
public class Table extends JTable {

	/**
	 * A copy-on-write list lets a listener add listeners during a dispatch without a
	 * ConcurrentModificationException.
	 */
	private final List<ActionListener> tableActionListeners = new CopyOnWriteArrayList<>();

	public Table(TableModel model) {
		super(model);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// A double click below the last row gives -1 from rowAtPoint and is ignored.
					fireTableAction(rowAtPoint(e.getPoint()));
				}
			}
		});
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "tableAction");
		getActionMap().put("tableAction", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Enter acts on the first selected row, or on nothing when no row is selected
				// (-1).
				fireTableAction(getSelectedRow());
			}
		});
	}

	public void addTableActionListener(ActionListener listener) {
		tableActionListeners.add(listener);
	}

	private void fireTableAction(int viewRow) {
		if (viewRow < 0) {
			return;
		}
		TableActionEvent event = new TableActionEvent(this, convertRowIndexToModel(viewRow));
		for (ActionListener l : tableActionListeners) {
			l.actionPerformed(event);
		}
	}
}
