/*
 * Builds one non-collapsing group with type and polarisation combo boxes, a table of spectral
 * windows, and Add and Remove buttons that send controller events. The table model is owned by
 * this editor and is pointed at the setup document whenever the model publishes FID_TYPE.
 * Row-level edits in the table make the model publish the representative spectral window.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.enumerations.CorrFraction;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.ValueUnitPairCellRenderer;
import alma.obsprep.ot.editors.misc.ValueUnitPairCellEditor;
import alma.obsprep.ot.models.sciencegoals.MultiResolutionElementTableModel;
import alma.obsprep.ot.models.sciencegoals.SpectralSetupParametersModel;
import alma.valuetypes.Frequency;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Edits the spectral setup of a science goal: its type, polarisation and spectral windows (a table).
 */
public class SpectralSetupEditor extends EditorWithGridBagLayout {

	/**
	 * This table model is separate from the editor's mvc model and has no document until the first
	 * FID_TYPE update.
	 */
	private final MultiResolutionElementTableModel windows = new MultiResolutionElementTableModel();

	public SpectralSetupEditor(SpectralSetupParametersModel model) {
		setModel(model);
		build();
	}

	@Override
	protected void build() {
		build("Spectral Setup");
	}

	@Override
	protected void addComponents(String name) {
		JPanel g = createNewGroup();
		GridBagLayout l = createNewLayout(g);
		GridBagConstraints c = createNewConstraints();
		// A 5-pixel top and left inset for every row.
		c.insets = new Insets(5, 5, 0, 0);
		addComboBox(g, l, c, SpectralSetupParametersModel.FID_TYPE, "Type", "Spectral line, single continuum or spectral scan",
				SpectralSetupParameters.SpectralSetupTypeChoice.values());
		addComboBox(g, l, c, SpectralSetupParametersModel.FID_POLARISATION, "Polarization", "The polarization products",
				SpectralSetupParameters.getKnownPolarisationList());
		JTable table = new JTable(windows);
		// edits in the table (not a new document) reach the goal like other changes of the setup
		windows.addTableModelListener(e -> {
			// In Swing, a last row of Integer.MAX_VALUE marks a change of all rows, as
			// fireTableDataChanged sends. Those events are skipped, and only changes to given rows
			// publish.
			if (e.getLastRow() != Integer.MAX_VALUE) {
				((SpectralSetupParametersModel) getModel()).publishRepSpectralWindow();
			}
		});
		// Every column is drawn with the value-unit renderer, since the default renderer is set
		// for Object.class.
		table.setDefaultRenderer(Object.class, new ValueUnitPairCellRenderer());
		// Cells of class Frequency are edited with the frequency value-unit editor.
		table.setDefaultEditor(Frequency.class, new ValueUnitPairCellEditor.FrequencyEditor());
		// the fraction is shown as its label but taken as a CorrFraction
		table.getColumnModel().getColumn(MultiResolutionElementTableModel.ColumnDescriptor.FRACTION.getColumnIndex())
				.setCellEditor(new DefaultCellEditor(new JComboBox<>(CorrFraction.values())) {
					@Override
					public Component getTableCellEditorComponent(JTable t, Object value, boolean selected, int row, int column) {
						// The displayed value is swapped for the row's CorrFraction, so the combo
						// box opens with that enum constant selected rather than its label text.
						return super.getTableCellEditorComponent(t, windows.getRow(row).getFraction(), selected, row, column);
					}
				});
		JScrollPane pane = new JScrollPane(table);
		pane.setPreferredSize(new Dimension(500, 120));
		addLabeledComponent(g, l, c, "Spectral Windows", pane);
		JButton add = new JButton("Add Window");
		add.setToolTipText("Add a spectral window (the first one is the representative window)");
		// The model decides what window to add; the string sent only carries the request.
		add.addActionListener(e -> getController().widgetUpdated(this, SpectralSetupParametersModel.FID_ADD_WINDOW, "add"));
		JButton remove = new JButton("Remove Window");
		remove.setToolTipText("Remove the selected spectral window");
		remove.addActionListener(e -> {
			// The selection is checked against both ends, because the selected index can outlast
			// the rows it referred to.
			if (table.getSelectedRow() >= 0 && table.getSelectedRow() < windows.getRowCount()) {
				if (table.isEditing()) {
					// Cancels the open edit so the cell editor cannot later commit its value into
					// whatever row then sits at that index.
					table.getCellEditor().cancelCellEditing();
				}
				// Sends the window object itself, not its row index.
				getController().widgetUpdated(this, SpectralSetupParametersModel.FID_REMOVE_WINDOW, windows.getRow(table.getSelectedRow()));
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(add);
		buttons.add(remove);
		addComponent(g, l, c, buttons);
		addNonCollapsingGroup(g, name);
	}

	/** The window table follows the shown setup. */
	@Override
	public void update(FieldID fid, Object value) {
		// The table is refreshed only on FID_TYPE, and only when the document is a
		// SpectralSetupParameters; otherwise it keeps its previous document. This happens before
		// super.update sets the combo box.
		if (fid == SpectralSetupParametersModel.FID_TYPE && getModel().getDocument() instanceof SpectralSetupParameters) {
			windows.setDocument((SpectralSetupParameters) getModel().getDocument());
		}
		super.update(fid, value);
	}
}
