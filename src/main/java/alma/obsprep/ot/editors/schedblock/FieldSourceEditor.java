/*
 * Builds the field source form in two groups, linked to a FieldSourceModel. The Source group holds
 * the name, the rows added by the inherited addSourceRows, an ephemeris area, a Resolve button
 * bound to RESOLVE_FID, a catalogue button, and flags for the catalogue query and reference
 * positions. The Source Properties group shows the model's properties table with Add and Remove
 * buttons. The catalogue button opens a single-selection ObservatoryGoalTargetSelectorDialog on
 * the model's calibrator expert model and passes the one chosen measurement to the controller
 * under FIXED_CALIBRATOR_SELECTED. The model has to be set before build, because addComponents
 * reads it.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.common.sourcecatalog.Measurement;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.editors.obsproject.ObservatoryGoalTargetSelectorDialog;
import alma.obsprep.ot.editors.sciencegoals.AbstractTargetEditor;
import alma.obsprep.ot.models.schedblock.FieldSourceModel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A GUI editor for a field source: names, position, velocity, motion and the measured properties.
 */
public class FieldSourceEditor extends AbstractTargetEditor {

	public static final FieldID FIELDSOURCENAME_FID = new FieldID("FieldSourceEditor.name");
	public static final FieldID SOURCENAME_FID = new FieldID("FieldSourceEditor.sourceName");
	public static final FieldID RESOLVE_FID = new FieldID("FieldSourceEditor.resolve");
	public static final FieldID USE_QUERY_FID = new FieldID("FieldSourceEditor.useQuery");
	public static final FieldID NONSIDEREAL_FID = new FieldID("FieldSourceEditor.nonSidereal");
	public static final FieldID SOLARSYSTEMOBJECT_FID = new FieldID("FieldSourceEditor.solarSystemObject");
	public static final FieldID SOURCEEPHEMERIS_FID = new FieldID("FieldSourceEditor.sourceEphemeris");
	public static final FieldID VISIBLEMAGNITUDE_FID = new FieldID("FieldSourceEditor.visibleMagnitude");
	public static final FieldID REFERENCE_USED_FID = new FieldID("FieldSourceEditor.referenceUsed");
	/** A calibrator measurement chosen from the catalogue for a query source. */
	public static final FieldID FIXED_CALIBRATOR_SELECTED = new FieldID("FieldSourceEditor.calibratorSelected");

	/**
	 * Kept as a field so that the Add and Remove listeners can read the selected row when they are
	 * clicked.
	 */
	private JTable properties;

	public FieldSourceEditor(FieldSourceModel model) {
		// Set before build, since addComponents and its button listeners call getModel.
		setModel(model);
		build();
	}

	@Override
	public FieldSourceModel getModel() {
		// The cast fails with ClassCastException if another type of model was set; the constructor
		// accepts only a FieldSourceModel.
		return (FieldSourceModel) super.getModel();
	}

	@Override
	protected void build() {
		build("Field Source");
	}

	@Override
	protected void addComponents(String name) {
		FieldSourceModel m = getModel();
		JPanel g = createNewGroup();
		GridBagLayout l = createNewLayout(g);
		GridBagConstraints c = createNewConstraints();
		c.insets = new Insets(5, 5, 0, 0);
		addTextComponent(g, l, c, FIELDSOURCENAME_FID, name + " Name", "The name of this field source");
		addSourceRows(g, l, c, m, SOURCENAME_FID, NONSIDEREAL_FID, SOLARSYSTEMOBJECT_FID);
		addOTTextArea(g, l, c, SOURCEEPHEMERIS_FID, 300, 60, "Ephemeris", "The ephemeris of the source", false);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(makeButton(RESOLVE_FID, "Resolve", "Look up the position of the source by its name"));
		JButton catalogue = new JButton("Select from Source Catalogue");
		catalogue.setToolTipText("Choose a calibrator of the catalogue query as the source");
		// Unlike Resolve, this button is not bound to a FieldID; its listener runs the dialog and
		// reports the result itself.
		catalogue.addActionListener(e -> selectCalibrator());
		buttons.add(catalogue);
		addComponent(g, l, c, buttons);
		addBooleanComponent(g, l, c, USE_QUERY_FID, "Query the calibrator catalogue", "The source is found by a catalogue query");
		addTextComponent(g, l, c, VISIBLEMAGNITUDE_FID, "Visible Magnitude", "The magnitude in the visible (optical pointing)");
		addBooleanComponent(g, l, c, REFERENCE_USED_FID, "Use reference positions", "Observe reference (off) positions");
		addNonCollapsingGroup(g, "Source");

		JPanel p = createNewGroup();
		l = createNewLayout(p);
		// The table shows the model's own table model, so rows the model adds or removes appear
		// here.
		properties = new JTable(m.getSourcePropertiesTableModel());
		JScrollPane pane = new JScrollPane(properties);
		pane.setPreferredSize(new Dimension(350, 90));
		addComponent(p, l, c, pane);
		JPanel rowButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton add = new JButton("Add");
		// getSelectedRow returns -1 when no row is selected, and that value is passed to the model
		// unchanged.
		add.addActionListener(e -> getModel().addSourceProperty(properties.getSelectedRow()));
		JButton remove = new JButton("Remove");
		// Follows the same index rule as Add: the selected row, or -1.
		remove.addActionListener(e -> getModel().deleteSourceProperty(properties.getSelectedRow()));
		rowButtons.add(add);
		rowButtons.add(remove);
		addComponent(p, l, c, rowButtons);
		addGroup(p, "Source Properties");
	}

	/** For a query source: the user picks one calibrator of the catalogue query, which becomes the source. */
	private void selectCalibrator() {
		// false asks for single selection, so the list read below holds zero or one measurement.
		ObservatoryGoalTargetSelectorDialog dialog = new ObservatoryGoalTargetSelectorDialog(getModel().getCalibratorExpertModel(), false);
		resizeDialog(dialog);
		// The dialog is modal, so this call returns only after OK or Cancel has disposed it.
		dialog.setVisible(true);
		List<Measurement> chosen = dialog.getCalibratorsSelected();
		// Cancel, or OK with nothing selected, leaves the list empty, and then nothing is sent.
		if (chosen.size() == 1) {
			getController().widgetUpdated(this, FIXED_CALIBRATOR_SELECTED, chosen.get(0));
		}
	}
}
