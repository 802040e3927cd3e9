/*
 * Shows a modal table of catalogue measurements and records which rows the user confirmed. The
 * constructor subscribes a listener to the calibrator expert model and then calls publish, so the
 * listener fills the measurement list before the dialog is shown; any later matching publication
 * refills it. OK copies the selected rows into the selected list and disposes the dialog, while
 * Cancel only disposes it. Callers show the dialog, which blocks until it is disposed, and then
 * read getCalibratorsSelected.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.common.sourcecatalog.Measurement;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * A modal dialog listing the catalogue measurements that the calibrator expert model finds for its
 * query; the user selects one (or several, if allowed) and presses OK.
 */
public class ObservatoryGoalTargetSelectorDialog extends JDialog {

	/**
	 * Column titles; their order must match the cases in getValueAt.
	 */
	private static final String[] COLUMNS = { "Name", "RA (deg)", "Dec (deg)", "Frequency (Hz)", "Flux (Jy)" };

	/**
	 * The rows currently shown, replaced as a whole by each matching publication.
	 */
	private final List<Measurement> measurements = new ArrayList<>();
	/**
	 * Filled only by the OK button, in the order of the selected row indices.
	 */
	private final List<Measurement> selected = new ArrayList<>();

	public ObservatoryGoalTargetSelectorDialog(CalibratorExpertModel model, boolean multipleSelection) {
		setTitle("Select from Source Catalogue");
		setModal(true);
		AbstractTableModel tableModel = new AbstractTableModel() {
			@Override
			public int getRowCount() {
				return measurements.size();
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
			public Object getValueAt(int row, int column) {
				Measurement m = measurements.get(row);
				switch (column) {
				// Several names are joined into one cell, so the names A and B show as "A, B".
				case 0: return String.join(", ", m.getNames());
				case 1: return m.getRa();
				case 2: return m.getDec();
				case 3: return m.getFrequency();
				// Covers column 4, the flux, and any higher index.
				default: return m.getFlux();
				}
			}
		};
		JTable table = new JTable(tableModel);
		// The caller picks single or multiple selection; FieldSourceEditor asks for single.
		table.setSelectionMode(multipleSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
		// the model publishes the measurements its query finds
		model.subscribe((m, fid, value) -> {
			// Only a collection whose every element is a Measurement is accepted; an empty
			// collection passes the check and clears the table, and any other published value is
			// ignored.
			if (value instanceof Collection && ((Collection<?>) value).stream().allMatch(Measurement.class::isInstance)) {
				measurements.clear();
				((Collection<?>) value).forEach(o -> measurements.add((Measurement) o));
				// Tells the JTable that its rows changed, so it redraws with the new row count.
				tableModel.fireTableDataChanged();
			}
		});
		// Triggers the listener now, so the table has rows before the dialog becomes visible.
		model.publish();
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			// Row indices map straight onto the measurements list, since no row sorter is
			// installed on the table.
			for (int row : table.getSelectedRows()) {
				selected.add(measurements.get(row));
			}
			dispose();
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancel);
		buttons.add(ok);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/** The measurements chosen; empty when the dialog was cancelled. */
	public List<Measurement> getCalibratorsSelected() {
		// Returns the live list, not a copy.
		return selected;
	}
}
