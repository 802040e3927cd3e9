package alma.obsprep.ot.gui.factory;

import java.awt.event.ActionEvent;

/**
 * The user asked for the action of a table row (double click or Enter).
 */
public class TableActionEvent extends ActionEvent {

	/**
	 * A table model index, not a view row.
	 */
	private final int rowIndex;

	/**
	 * @param rowIndex the row, as an index of the table model
	 */
	public TableActionEvent(Object source, int rowIndex) {
		// Every such event carries the command "tableAction", so listeners can tell it from other
		// actions.
		super(source, ACTION_PERFORMED, "tableAction");
		this.rowIndex = rowIndex;
	}

	public int getRowIndex() {
		return rowIndex;
	}
}
