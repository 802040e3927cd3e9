/*
 * Extends the observing-unit form for unit sets: it reuses the basics, control and dependency
 * panels, attaches JavaHelp context IDs to the first two, and adds a pipeline panel and a data
 * processing panel fed by the set model's sub-models. Its constructor sets the model, builds, then
 * publishes, in the same order as the parent, and build passes "ObsUnitSet" as the type name. A
 * main method shows the editor in a standalone test window with a freshly created unit set as the
 * document.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.bo.obsproject.DataProcessingParameters;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.obsproject.ObsUnitSetModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.help.CSH;
import javax.swing.JPanel;

/**
 * A GUI editor for observing unit sets.
 */
public class ObsUnitSetEditor extends ObsUnitEditor {

	/**
	 * The implicit super() call runs the parent's empty constructor, so the form is built once,
	 * here, with this class's overrides.
	 */
	public ObsUnitSetEditor(Model model) {
		setModel(model);
		build();
		model.publish();
	}

	protected ObsUnitSetEditor() {

	}

	@Override
	public ObsUnitSetModel getModel() {
		return (ObsUnitSetModel) super.getModel();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * NOTE: Any modifications here should also be made to {@link ObsUnitEditor}!
	 */
	@Override
	protected void addComponents(String abstractTypeName) {
		// CSH.setHelpIDString links each returned panel to a help topic ID, so context-sensitive
		// help opens that topic.
		CSH.setHelpIDString(addBasicsGroup(abstractTypeName), "TOC-Phase 2 Program Scheduling Blocks-Observing Unit Set-Basics");
		CSH.setHelpIDString(addControlGroup(), "TOC-Phase 2 Program Scheduling Blocks-Observing Unit Set-Control");
		addUnitDependenciesGroup(abstractTypeName);
		addObsUnitSetComponent(abstractTypeName);
		addDataProcessingComponent();
	}

	protected JPanel addObsUnitSetComponent(String abstractTypeName) {
		JPanel group = createNewGroup();
		GridBagLayout layout = createNewLayout(group);
		GridBagConstraints constraints = createNewConstraints();
		constraints.insets = new Insets(5, 5, 0, 0);

		// Both fields are bound by field ID to the set model: the processing script text and
		// whether the science pipeline runs.
		addTextComponent(group, layout, constraints, FieldIDs.scienceProcessingScriptFID, "Data Processing Script", "The science data processing script");
		addBooleanComponent(group, layout, constraints, FieldIDs.runSciencePipelineFID, "Run the Science Pipeline",
				"If checked the science pipeline will be initiated when all containing units are complete");

		return addGroup(group, "Pipeline Information", false);
	}

	protected JPanel addDataProcessingComponent() {
		JPanel group = createNewGroup();
		GridBagLayout layout = createNewLayout(group);
		GridBagConstraints constraints = createNewConstraints();
		constraints.insets = new Insets(5, 5, 0, 0);

		// Each value here reads its sub-model from the set model; velocity uses a dedicated
		// velocity editor instead of a plain value and unit pair.
		addValueUnitPair(group, layout, constraints, getModel().getAngularResolutionModel(), "Angular Resolution", "Desired angular resolution");

		addVelocity(group, layout, constraints, getModel().getVelocityResolutionModel(), "Velocity Resolution", "Desired velocity resolution");

		addValueUnitPair(group, layout, constraints, getModel().getTBSensitivityModel(), "TB Sensitivity", "Desired brightness temperature sensitivity limit");

		addValueUnitPair(group, layout, constraints, getModel().getRMSGoalModel(), "RMS Goal", "Desired rms noise");

		addComboBox(group, layout, constraints, FieldIDs.projectTypeFID, "Project Type", "Project type description", DataProcessingParameters.getKnownProjectTypeList());

		// Data Processing Parameters group is not currently used
		return addGroup(group, "Data Processing Parameters ( Not currently used )", true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void build() {
		// Gives "ObsUnitSet" as the type name used in labels such as "ObsUnitSet Name".
		super.build("ObsUnitSet");
	}

	public static void main(String[] args) {
		// Model support classes are initialised first, since the model and editor are created
		// right after.
		InitServices.initModelSupportClasses();
		ObsUnitSetModel model = new ObsUnitSetModel(null);
		EditorWithGridBagLayout editor = new ObsUnitSetEditor(model);
		// The document is attached after the editor is built, so the form is filled from a new
		// unit set once the model has it.
		model.setDocument(ObsUnitSet.createObsUnitSet());
		EditorWithGridBagLayout.runTestApp(editor);
	}
}
