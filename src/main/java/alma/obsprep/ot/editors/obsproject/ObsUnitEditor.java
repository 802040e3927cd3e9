/*
 * Builds the form that edits an observing unit through its model, in three panels: Basics (name,
 * read-only status, note), Control (execution times, array type and a nested priority and accuracy
 * block), and Unit Dependencies (a dependency sub-editor plus delay, margin, count, expression and
 * script fields). Construction must run in this order: set the model, build the panels, then
 * publish the model. The dependency sub-editor is handed the same model every time the model is
 * set. On each field update the dependencies panel title is switched by whether the model's
 * document is a SchedBlock.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.bo.obsproject.ControlBlock;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.widgets.OTTextField;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.boEditors.NonNegativeVerifier;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.obsprep.ot.models.obsproject.ObsUnitModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A GUI editor for observing units of all types.
 */
public class ObsUnitEditor extends EditorWithGridBagLayout {
	private static final long serialVersionUID = -7791180263762539039L;

	// Sub-editors
	private final DependencyEditor dependencyEditor = new DependencyEditor();

	// Components we need to keep around
	private JPanel unitDependenciesGroupPanel = null;

	/**
	 * The model must be set before build, because the groups fetch their sub-models through
	 * getModel() while they are built; publish comes only after the widgets exist.
	 */
	public ObsUnitEditor(Model model) {
		setModel(model);
		build();
		model.publish();
	}

	/**
	 * Subclasses reach this empty constructor through their implicit super() call, so they set the
	 * model and build once themselves, and their own overrides of build and addComponents are the
	 * ones in effect.
	 */
	protected ObsUnitEditor() {

	}

	/**
	 * Narrows the base model type; a model that is not an ObsUnitModel fails here with
	 * ClassCastException.
	 */
	@Override
	public ObsUnitModel getModel() {
		return (ObsUnitModel) super.getModel();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * NOTE: Any modifications here should also be made to {@link ObsUnitSetEditor}!
	 */
	@Override
	protected void addComponents(String abstractTypeName) {
		// The type name becomes part of labels and tooltips, for example "ObsUnit" gives the label
		// "ObsUnit Name".
		addBasicsGroup(abstractTypeName);
		addControlGroup();
		addUnitDependenciesGroup(abstractTypeName);
	}

	/**
	 * Returns the panel so callers such as the set editor can attach help to it; this group is
	 * added with the non-collapsing variant.
	 */
	protected JComponent addBasicsGroup(String abstractTypeName) {
		JPanel group = createNewGroup();
		GridBagLayout layout = createNewLayout(group);
		GridBagConstraints constraints = createNewConstraints();
		constraints.insets = new Insets(5, 5, 0, 0);

		addTextComponent(group, layout, constraints, FieldIDs.nameFID, abstractTypeName + " Name", "The name of this " + abstractTypeName);

		final JComponent workflowStatusComp = addTextComponent(group, layout, constraints, FieldIDs.statusFID, "Status", "The status of this "
				+ abstractTypeName);
		// Status is shown for reference only; the widget is disabled so it cannot be edited here.
		setEnabled(workflowStatusComp, false);

		addOTTextArea(group, layout, constraints, FieldIDs.noteFID, 200, 75, "<html>Description<br>(optional)</html>", "A brief note or comment about this "
				+ abstractTypeName, true);

		return addNonCollapsingGroup(group, "Basics");
	}

	/**
	 * Returns the Control panel; the priority and accuracy fields sit in an inner panel nested
	 * inside it rather than in a separate top-level group.
	 */
	protected JPanel addControlGroup() {
		JPanel controlPanel = null;
		JPanel group = createNewGroup();
		GridBagLayout layout = createNewLayout(group);
		GridBagConstraints constraints = createNewConstraints();
		constraints.weightx = 1;
		constraints.insets = new Insets(5, 5, 0, 0);

		{
			ValueUnitPairEditor editor = addValueUnitPair(group, layout, constraints, getModel().getMaximumTimeModel(), "MOUS Max. Total Execution Time",
					"The maximum total time allowed for multiple SB executions. It is equal to the SB Maximum Execution Time "
							+ "(given in the SchedBlock panel) multiplied by the number of expected executions.");

			// The maximum time is derived (SB maximum time times expected executions), so its
			// editor is both read-only and disabled.
			editor.setEditable(false);	
			editor.setEnabled(false);
		}
		

		ValueUnitPairEditor estimatedTimeEditor;
		estimatedTimeEditor = addValueUnitPair(group, layout, constraints, getModel().getEstimatedTimeModel(), "MOUS Estimated Total Execution Time",
				"This is the estimated total execution time for all executions of this "
						+ "SB. During automatic SB generation, it is currently set to the same as the MOUS Estimated Total Execution Time.");
		estimatedTimeEditor.setEditable(true);
	
		// Only checked when focus leaves the field, so a negative estimate is rejected at that
		// point rather than while typing.
		estimatedTimeEditor.setVerifier("FOCUSLOST_VERIFIER", new NonNegativeVerifier(estimatedTimeEditor));

		addComboBox(group, layout, constraints, FieldIDs.arrayRequestedFID, "Array type", "Request array type", ControlBlock.getKnownArrayRequestedList());

		// Sub-group
		JPanel priorityGroup = createNewGroup();
		GridBagLayout tempLayout = createNewLayout(priorityGroup);
		GridBagConstraints tempConstraints = createNewConstraints();
		tempConstraints.insets = new Insets(5, 5, 0, 0);

		// Accepts integers from 0 up to Integer.MAX_VALUE.
		addLabeledComponent(priorityGroup, tempLayout, tempConstraints, "User Priority", makeTextFieldWithIntegerVerifier(FieldIDs.userPriorityFID,
				"The user priority", 0, Integer.MAX_VALUE));

		// TAC priority
		OTTextField tacTextField =makeTextFieldWithIntegerVerifier(FieldIDs.tacPriorityFID, "The Time Allocation Committee priority", 0, Integer.MAX_VALUE);
		
		addLabeledComponent(priorityGroup, tempLayout, tempConstraints, "TAC Priority", tacTextField);
		// TAC priority is displayed but disabled, so it cannot be changed from this form.
		setEnabled(tacTextField,false);

		// Pointing accuracy
		addValueUnitPair(priorityGroup, tempLayout, tempConstraints, getModel().getPointingAccuracyModel(), "Pointing Accuracy",
				"The pointing accuracy required");

		// Double.MIN_VALUE is the smallest positive double, so zero lies below the lower bound and
		// only strictly positive accuracies fall inside the range.
		addLabeledComponent(priorityGroup, tempLayout, tempConstraints, "Bandpass Accuracy", makeTextFieldWithDoubleVerifier(FieldIDs.bandpassAccuracyFID,
				"The bandpass accuracy required (as a percentage deviation from a perfectly flat bandpass)", Double.MIN_VALUE, Double.MAX_VALUE));

		addLabeledComponent(priorityGroup, tempLayout, tempConstraints, "Polarization Accuracy", makeTextFieldWithDoubleVerifier(
				FieldIDs.polarizationAccuracyFID, "The polarization accuracy required", Double.MIN_VALUE, Double.MAX_VALUE));

		// Inserts the priority block into the Control panel under a caption marking it unused.
		addGroup(0, group, layout, constraints, priorityGroup, "( Not currently used )", true);

		return addGroup(group, "Control");
	}

	protected JPanel addUnitDependenciesGroup(String abstractTypeName) {
		JPanel group = createNewGroup();
		GridBagLayout layout = createNewLayout(group);
		GridBagConstraints constraints = createNewConstraints();
		constraints.insets = new Insets(5, 5, 0, 0);

		addComponent(group, layout, constraints, dependencyEditor);

		addValueUnitPair(group, layout, constraints, getModel().getUnitDepDelayModel(), "Delay", "The amount by which this "
				+ "unit should be delayed.");

		addValueUnitPair(group, layout, constraints, getModel().getUnitDepMarginModel(), "Margin", "The time margin between dependencies.");

		addLabeledComponent(group, layout, constraints, "Execution count", makeTextFieldWithIntegerVerifier(FieldIDs.unitDepExecCountFID,
				"The execution count of this " + abstractTypeName, 0, Integer.MAX_VALUE));

		addTextComponent(group, layout, constraints, FieldIDs.unitDepExprFID, "Expression", "The logical expression controlling the execution of this "
				+ abstractTypeName);

		addTextComponent(group, layout, constraints, FieldIDs.controlScriptFID, "Control Script", "The control script");

		// Kept in a field so update can later retitle this panel's border.
		unitDependenciesGroupPanel = addGroup(group, "Unit Dependencies", true);
		return unitDependenciesGroupPanel;
	}

	/**
	 * Passes "ObsUnit" as the type name to the base-class build.
	 */
	@Override
	protected void build() {
		super.build("ObsUnit");
	}
	
	/**
	 * The dependency sub-editor is created at field initialisation, before any constructor body
	 * runs, so it exists whenever this is called; the cast fails for a model that is not an
	 * ObsUnitModel.
	 */
	@Override
	public void setModel(Model model, boolean updateTarget) {
		super.setModel(model, updateTarget);
		dependencyEditor.setObsUnitModel((ObsUnitModel) model);
	}

	// Unit dependencies are only in use for scheduling blocks; the group title says so
	@Override
	public void update(FieldID fieldID, Object value) {
		// The panel is null until built, hence the check; the title is refreshed before the base
		// class handles the update, on every field change.
		final Object document = getModel().getDocument();
		if (unitDependenciesGroupPanel != null) {
			TitledBorder border = (TitledBorder) unitDependenciesGroupPanel.getBorder();
			if (document instanceof SchedBlock) {
				border.setTitle("Unit Dependencies");
			} else {
				border.setTitle("Unit Dependencies (not currently used)");
			}
		}

		super.update(fieldID, value);
	}

}
