package alma.obsprep.ot.gui.toplevel;

import alma.obsprep.ot.gui.feedback.ProblemTableModel;
import alma.obsprep.util.GUIUtilities;

import java.awt.Font;
import java.awt.print.PrinterException;

import javax.swing.JTextArea;

/**
 * Prints the problems of the active project as a text report.
 */
public class ProblemPrinter {

	private final ObservingToolGui gui;
	private ProblemTableModel model;

	public ProblemPrinter(ObservingToolGui gui) {
		this.gui = gui;
	}

	public void setModel(ProblemTableModel model) {
		this.model = model;
	}

	/** The report: one line per problem with its severity, object, description and suggestion. */
	public String report() {
		StringBuilder sb = new StringBuilder("Validation problems of ");
		// Needs an active project.
		sb.append(gui.getActiveProject().getNameOrDefault()).append('\n').append('\n');
		// Without a model, the report is only the heading. Cells are joined with " | ", and null
		// cells are left empty.
		for (int row = 0; model != null && row < model.getRowCount(); row++) {
			for (int col = 0; col < model.getColumnCount(); col++) {
				Object v = model.getValueAt(row, col);
				sb.append(col == 0 ? "" : " | ").append(v == null ? "" : v);
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	/** Prints the report (the printing dialog lets the user choose the printer). */
	public void print() {
		JTextArea text = new JTextArea(report());
		text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 9));
		try {
			// The printing dialog comes first; if the user cancels it, printing just returns
			// without an error.
			text.print();
		} catch (PrinterException e) {
			GUIUtilities.error(null, "Cannot print the problems", e);
		}
	}
}
