/*
 * Shows an observing group's name and a list of its targets, and lets the selection in that list
 * drive highlighting in the project tree. update handles the ordered targets field itself by
 * replacing the list contents, and leaves every other field to the inherited update. When the user
 * changes the selection, the listener asks the GUI to refresh its cross highlight.
 * getHighlightedTargets returns the current selection to any caller.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.editors.misc.BusinessObjectListRenderer;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A GUI editor for an observing group: its name and its targets in order. Targets selected in the
 * list are highlighted in the project tree.
 */
public class ObservingGroupEditor extends EditorWithGridBagLayout {

	/**
	 * Created with the editor, so it exists before addComponents configures it and before any
	 * update arrives.
	 */
	private final JList<Target> targets = new JList<>();

	public ObservingGroupEditor(Model model) {
		setModel(model);
		build();
	}

	@Override
	protected void build() {
		build("Observing Group");
	}

	@Override
	protected void addComponents(String name) {
		JPanel g = createNewGroup();
		GridBagLayout l = createNewLayout(g);
		GridBagConstraints c = createNewConstraints();
		c.insets = new Insets(5, 5, 0, 0);
		addTextComponent(g, l, c, FieldIDs.nameFID, name + " Name", "The name of this group");
		targets.setToolTipText("The targets of the group, in the order observed; selected ones are highlighted in the tree");
		targets.addListSelectionListener(e -> {
			ObservingToolGui gui = ObservingToolController.getMyInstance().getGui();
			// Skips the intermediate events fired while a selection is still being adjusted, and
			// does nothing when there is no GUI yet.
			if (!e.getValueIsAdjusting() && gui != null) {
				gui.refreshCrossHighlight();
			}
		});
		// Draws each Target with the shared business object renderer.
		targets.setCellRenderer(new BusinessObjectListRenderer());
		JScrollPane pane = new JScrollPane(targets);
		pane.setPreferredSize(new Dimension(300, 120));
		addLabeledComponent(g, l, c, "Targets", pane);
		addNonCollapsingGroup(g, name);
	}

	@Override
	public void update(FieldID fid, Object value) {
		if (fid == FieldIDs.orderedTargetsFID) {
			// Any value that is not a Target array, null included, empties the list instead of
			// keeping the old targets.
			targets.setListData(value instanceof Target[] ? (Target[]) value : new Target[0]);
		} else {
			// Only the other fields go up; the ordered targets are never passed to the inherited
			// update.
			super.update(fid, value);
		}
	}

	/** The targets the user selected in the list. */
	public Target[] getHighlightedTargets() {
		// Returns the selected targets in list order, or an empty array when nothing is selected.
		return targets.getSelectedValuesList().toArray(new Target[0]);
	}
}
