package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.editors.misc.BusinessObjectListRenderer;
import alma.obsprep.ot.models.sciencegoals.FieldSetupModel;

import java.awt.BorderLayout;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;

/**
 * The field setup of a science goal: the list of its targets and, beside it, the editor of the one
 * selected.
 */
public class FieldSetupEditor extends Editor {

	/** Sent when the field setup is shown (the selected tab of the goal editor changes to it). */
	public static final FieldID FID_TABBEDPANE = new FieldID("FieldSetupEditor.tabbedPane");

	/**
	 * Single selection; the selected index, not the object, is sent to the model.
	 */
	private final JList<TargetParameters> targets = new JList<>();

	public FieldSetupEditor(FieldSetupModel model) {
		setModel(model);
		build();
	}

	@Override
	protected void build() {
		setLayout(new BorderLayout());
		targets.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		targets.setCellRenderer(new BusinessObjectListRenderer());
		targets.addListSelectionListener(e -> {
			// Skips intermediate drag events, an empty selection (-1), and changes made by update
			// itself while the list is suspended, so a model update is not sent back to the
			// controller.
			if (!e.getValueIsAdjusting() && targets.getSelectedIndex() >= 0 && !isSuspended(targets)) {
				getController().widgetUpdated(this, FieldSetupModel.FID_SELECTED_TARGET, targets.getSelectedIndex());
			}
		});
		// Built once; it is bound to the model's target sub-model, not to a single target.
		TargetParametersEditor target = new TargetParametersEditor(((FieldSetupModel) getModel()).getTargetParametersModel());
		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(targets), new JScrollPane(target)), BorderLayout.CENTER);
	}

	/** Tells the model that the field setup is being shown. */
	public void shown() {
		// Sends the current document as the value.
		getController().widgetUpdated(this, FID_TABBEDPANE, getModel().getDocument());
	}

	@Override
	public void update(FieldID fid, Object value) {
		if (fid == FieldSetupModel.FID_TARGETS) {
			// Events are suspended while the data is replaced, so clearing the selection is not
			// reported as a user choice.
			suspendEvents(targets);
			targets.setListData(value instanceof TargetParameters[] ? (TargetParameters[]) value : new TargetParameters[0]);
			resumeEvents(targets);
		} else if (fid == FieldSetupModel.FID_SELECTED_TARGET && value instanceof Integer) {
			suspendEvents(targets);
			// JList ignores an index past the end of the list.
			targets.setSelectedIndex((Integer) value);
			resumeEvents(targets);
		}
	}
}
