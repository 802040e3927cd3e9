/*
 * Builds one non-collapsing group with the calibration selection, the DGC override and its
 * strategy, a list of user calibrators, and Add, Edit and Remove buttons. Adding and removing go
 * through the controller with the shared add and remove field ids. The value the controller
 * returns for an add is taken as the new calibrator and opened at once in the edit dialog. Editing
 * works on a deep copy, which replaces the original in the business object only on OK. The model
 * is then published, and the list is refilled when FID_CALIBRATION_TARGETS comes back through
 * update.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.editors.misc.BusinessObjectListRenderer;
import alma.obsprep.ot.editors.obsproject.CalibrationTargetParametersEditor;
import alma.obsprep.ot.models.obsproject.CalibrationSetupParametersModel;
import alma.obsprep.ot.models.obsproject.CalibrationTargetParametersModel;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Edits the calibration setup of a science goal: system or user defined calibration, and the
 * calibrators the user chose (each given its intended use when added, and edited in a
 * CalibrationTargetParametersEditor dialog).
 */
public class CalibrationSetupEditor extends EditorWithGridBagLayout {

	/** The intended uses a user calibrator may be added for. */
	private static final String[] INTENDED_USES = { QuerySource.INTENDEDUSE_AMPLITUDE, QuerySource.INTENDEDUSE_ATMOSPHERIC,
			QuerySource.INTENDEDUSE_BANDPASS, QuerySource.INTENDEDUSE_CHECKSOURCE, QuerySource.INTENDEDUSE_DELAY,
			QuerySource.INTENDEDUSE_DGCREFERENCE, QuerySource.INTENDEDUSE_DGCSCIENCE, QuerySource.INTENDEDUSE_FOCUS,
			QuerySource.INTENDEDUSE_PHASE, QuerySource.INTENDEDUSE_POINTING, QuerySource.INTENDEDUSE_POLARIZATION,
			QuerySource.INTENDEDUSE_SIDEBANDRATIO };

	/**
	 * Filled only from update; the Edit and Remove buttons read its current selection.
	 */
	private final JList<CalibrationTargetParameters> calibrators = new JList<>();

	public CalibrationSetupEditor(CalibrationSetupParametersModel model) {
		setModel(model);
		build();
	}

	@Override
	protected void build() {
		build("Calibration");
	}

	@Override
	protected void addComponents(String name) {
		JPanel g = createNewGroup();
		GridBagLayout l = createNewLayout(g);
		GridBagConstraints c = createNewConstraints();
		// A 5-pixel top and left inset for every row of the group.
		c.insets = new Insets(5, 5, 0, 0);
		// The three selection values are offered in this order: system, system alternate, then
		// user.
		addComboBox(g, l, c, CalibrationSetupParametersModel.FID_SELECTION, "Calibration", "Calibrators chosen by the system or by the user",
				new String[] { CalibrationSetupParameters.SELECTION_SYSTEM, CalibrationSetupParameters.SELECTION_SYSTEMALTERNATE,
						CalibrationSetupParameters.SELECTION_USER });
		addBooleanComponent(g, l, c, CalibrationSetupParametersModel.FID_DGC_OVERRIDE, "Override DGC strategy",
				"Use the forced differential gain calibration strategy");
		addComboBox(g, l, c, CalibrationSetupParametersModel.FID_FORCED_DGC_STRATEGY, "DGC Strategy", "The forced strategy",
				new String[] { CalibrationSetupParameters.FORCEDDGCSTRATEGY_NONE, CalibrationSetupParameters.FORCEDDGCSTRATEGY_B2B,
						CalibrationSetupParameters.FORCEDDGCSTRATEGY_BWSW });
		calibrators.setCellRenderer(new BusinessObjectListRenderer());
		JScrollPane pane = new JScrollPane(calibrators);
		pane.setPreferredSize(new Dimension(300, 80));
		addLabeledComponent(g, l, c, "User Calibrators", pane);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton add = new JButton("Add");
		add.addActionListener(e -> {
			// showInputDialog returns null when cancelled, and the preselected choice is the
			// bandpass use.
			Object use = JOptionPane.showInputDialog(this, "Intended use of the calibrator", "Calibrator", JOptionPane.QUESTION_MESSAGE,
					null, INTENDED_USES, QuerySource.INTENDEDUSE_BANDPASS);
			// A cancelled choice skips the controller entirely; otherwise the controller's return
			// value is taken as the newly added calibrator.
			Object added = use == null ? null : getController().widgetUpdated(this, FieldIDs.addCalibrationTargetFID, use);
			// Any other result, including null, means nothing was added, so no dialog opens.
			if (added instanceof CalibrationTargetParameters) {
				edit((CalibrationTargetParameters) added, true);
			}
		});
		JButton edit = new JButton("Edit");
		edit.addActionListener(e -> {
			// With nothing selected, Edit does nothing.
			if (calibrators.getSelectedValue() != null) {
				edit(calibrators.getSelectedValue(), false);
			}
		});
		JButton remove = new JButton("Remove");
		remove.addActionListener(e -> {
			// With nothing selected, Remove does nothing; otherwise the selected calibrator object
			// itself is sent to the controller.
			if (calibrators.getSelectedValue() != null) {
				getController().widgetUpdated(this, FieldIDs.removeCalibrationTargetFID, calibrators.getSelectedValue());
			}
		});
		buttons.add(add);
		buttons.add(edit);
		buttons.add(remove);
		addComponent(g, l, c, buttons);
		addNonCollapsingGroup(g, name);
	}

	/**
	 * Edits a copy of a calibrator in a modal dialog, closed by the editor's OK or Cancel. OK puts
	 * the copy in the calibrator's place; Cancel leaves the goal as it was (a calibrator just added
	 * is removed again).
	 */
	private void edit(CalibrationTargetParameters target, boolean added) {
		// Edits go into the copy, so Cancel needs no undo for an existing calibrator.
		CalibrationTargetParameters copy = target.deepCopy();
		CalibrationTargetParametersEditor editor = new CalibrationTargetParametersEditor(new CalibrationTargetParametersModel(copy));
		JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(this), "Calibrator", Dialog.ModalityType.APPLICATION_MODAL);
		// A one-element array, because the listener lambda can only capture effectively final
		// locals; it stays false unless Done is pressed.
		boolean[] ok = { false };
		// Both the Done and Cancel ids close the dialog, but only Done marks the result as
		// accepted.
		editor.getController().subscribe((m, fid, value) -> {
			if (fid == CalibrationTargetParametersEditor.DONE_BUTTON_FID || fid == CalibrationTargetParametersEditor.CANCEL_BUTTON_FID) {
				ok[0] = fid == CalibrationTargetParametersEditor.DONE_BUTTON_FID;
				dialog.dispose();
			}
		});
		dialog.getContentPane().add(editor);
		resizeDialog(dialog);
		// Because the dialog is application-modal, this call blocks until the listener disposes
		// it.
		dialog.setVisible(true);
		// Runs only after the dialog has returned, and before the copy is stored or dropped.
		editor.finalizeUserEdits();
		// On OK the copy is swapped in directly on the business object, not through the
		// controller.
		if (ok[0]) {
			((CalibrationSetupParametersModel) getModel()).getCalibrationSetupParameters().replaceCalibrationTargetParameters(target, copy);
		} else if (added) {
			// Cancel on a calibrator that was just added removes it through the controller. Cancel
			// on an existing one changes nothing, since only the copy was edited.
			getController().widgetUpdated(this, FieldIDs.removeCalibrationTargetFID, target);
		}
		// Publishes in every case, so the list shows the replacement, the removal or the unchanged
		// set.
		getModel().publish();
	}

	@Override
	public void update(FieldID fid, Object value) {
		if (fid == CalibrationSetupParametersModel.FID_CALIBRATION_TARGETS) {
			// A value that is not a calibrator array, such as null, empties the list.
			calibrators.setListData(value instanceof CalibrationTargetParameters[] ? (CalibrationTargetParameters[]) value
					: new CalibrationTargetParameters[0]);
		} else {
			// All other field ids go to the base class, which updates the bound combo boxes and
			// check box.
			super.update(fid, value);
		}
	}
}
