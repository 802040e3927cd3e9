package alma.obsprep.ot.editors.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ObsUnit;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.models.obsproject.ObsUnitModel;

import java.awt.FlowLayout;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Helps to write the dependency expression of an obs unit: offers the names of the units next to it
 * and adds the chosen one to the expression (joined by "&&").
 */
public class DependencyEditor extends Editor {

	private JComboBox<String> siblings;
	private String expression = "";

	public DependencyEditor() {
		build();
	}

	public void setObsUnitModel(ObsUnitModel model) {
		setModel(model);
	}

	@Override
	protected void build() {
		((FlowLayout) getLayout()).setAlignment(FlowLayout.LEFT);
		siblings = new JComboBox<>();
		JButton add = new JButton("Add to expression");
		add.setToolTipText("Adds the chosen unit to the dependency expression");
		add.addActionListener(e -> {
			Object name = siblings.getSelectedItem();
			// Nothing is sent before a model is set.
			if (name != null && getModel() != null) {
				// For example, "A" plus "B" sends "A && B". A blank expression sends just the
				// name.
				String expr = expression.isBlank() ? name.toString() : expression + " && " + name;
				getController().widgetUpdated(this, FieldIDs.unitDepExprFID, expr);
			}
		});
		add(new JLabel("Depends on"));
		add(siblings);
		add(add);
	}

	/** The expression is followed, and the units offered are those next to the shown one. */
	@Override
	public void update(FieldID fid, Object value) {
		if (fid == FieldIDs.unitDepExprFID) {
			// Null is shown as an empty expression.
			expression = value == null ? "" : value.toString();
			siblings.removeAllItems();
			Object doc = getModel().getDocument();
			BusinessObject parent = doc instanceof BusinessObject ? ((BusinessObject) doc).getParent() : null;
			if (parent instanceof ObsUnitSet) {
				ObsUnitSet set = (ObsUnitSet) parent;
				// The offered names come from the sibling sets and scheduling blocks, minus the
				// shown unit (matched by identity). Duplicate names appear twice.
				Stream.concat(Stream.of(set.getObsUnitSet()), Stream.of(set.getSchedBlock())).filter(u -> u != doc)
						.map(ObsUnit::getNameOrDefault).forEach(siblings::addItem);
			}
		}
	}
}
