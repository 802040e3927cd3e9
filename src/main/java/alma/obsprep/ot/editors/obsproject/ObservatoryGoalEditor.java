/*
 * Shows an observatory goal's name and note as bound fields, plus a table of its target
 * parameters. The table is filled from the goal document itself rather than from a field value.
 * update watches for the name field: whenever it arrives and the model's document is an
 * ObservatoryGoal, the table model is reloaded from that goal before the normal update handling
 * runs.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.FieldIDs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A GUI editor for an observatory goal: its name and note, and a table of its targets.
 */
public class ObservatoryGoalEditor extends EditorWithGridBagLayout {

	/**
	 * One table model serves for the editor's whole life; update replaces its rows, and the JTable
	 * built in addComponents keeps showing it.
	 */
	private final ObservatoryGoalTargetParametersTableModel targets = new ObservatoryGoalTargetParametersTableModel();

	public ObservatoryGoalEditor(Model model) {
		setModel(model);
		build();
	}

	@Override
	protected void build() {
		build("Observatory Goal");
	}

	@Override
	protected void addComponents(String name) {
		JPanel g = createNewGroup();
		GridBagLayout l = createNewLayout(g);
		GridBagConstraints c = createNewConstraints();
		c.insets = new Insets(5, 5, 0, 0);
		addTextComponent(g, l, c, FieldIDs.nameFID, name + " Name", "The name of this goal");
		addOTTextArea(g, l, c, FieldIDs.noteFID, 200, 60, "Note", "A note about this goal", true);
		JScrollPane pane = new JScrollPane(new JTable(targets));
		// Sets a 400 by 150 pixel preferred size for the table area.
		pane.setPreferredSize(new Dimension(400, 150));
		addLabeledComponent(g, l, c, "Targets", pane);
		addNonCollapsingGroup(g, name);
	}

	/** The targets are read from the goal whenever the goal is published. */
	@Override
	public void update(FieldID fid, Object value) {
		// The name update is taken as the sign that the goal was published; for any other document
		// type the table keeps its last rows.
		if (fid == FieldIDs.nameFID && getModel().getDocument() instanceof ObservatoryGoal) {
			targets.setTargets(Arrays.asList(((ObservatoryGoal) getModel().getDocument()).getObservatoryGoalTargetParameters()));
		}
		// Reached for every field, the name included, so the name text field is still updated.
		super.update(fid, value);
	}
}
