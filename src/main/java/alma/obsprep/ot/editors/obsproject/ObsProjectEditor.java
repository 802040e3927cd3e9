/*
 * Lays out the editor for an observing project as two stacked groups of fields, each field bound
 * to a FieldIDs key: a Basics group that is always shown and an Advanced group that starts hidden.
 * The constructor sets the model before calling build, and build passes the title "Project" to the
 * inherited build(String). addComponents uses the name it receives in the first label.
 * setAdvancedOptionsVisible toggles only the Advanced group.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.FieldIDs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A GUI editor for the observing project.
 */
public class ObsProjectEditor extends EditorWithGridBagLayout {

	/**
	 * Holds the Advanced panel returned by addGroup; it is null until addComponents has run.
	 */
	private JPanel advancedGroup;

	public ObsProjectEditor(Model model) {
		setModel(model);
		build();
	}

	@Override
	protected void build() {
		build("Project");
	}

	@Override
	protected void addComponents(String name) {
		JPanel g = createNewGroup();
		GridBagLayout l = createNewLayout(g);
		GridBagConstraints c = createNewConstraints();
		// Gives 5 pixels of padding at the top and left and none below or to the right; the same
		// constraints object is reused for both groups.
		c.insets = new Insets(5, 5, 0, 0);
		addTextComponent(g, l, c, FieldIDs.projectNameFID, name + " Name", "The name of this project");
		addTextComponent(g, l, c, FieldIDs.versionFID, "Version", "The version of this project");
		addLabeledComponent(g, l, c, "Code", makeTextField(FieldIDs.projectCodeFID, false, "The code given to the project"));
		addLabeledComponent(g, l, c, "PI", makeTextField(FieldIDs.piNameFID, false, "The principal investigator"));
		addLabeledComponent(g, l, c, "Status", makeTextField(FieldIDs.statusFID, false, "The status of this project"));
		addLabeledComponent(g, l, c, "Created", makeTextField(FieldIDs.timeOfCreationFID, false, "When the project was made"));
		addNonCollapsingGroup(g, "Basics");

		JPanel a = createNewGroup();
		// Each group gets its own layout, while c keeps its insets.
		l = createNewLayout(a);
		addBooleanComponent(a, l, c, FieldIDs.isCommissioningFID, "Commissioning project", "A project of commissioning or science verification");
		addBooleanComponent(a, l, c, FieldIDs.isDDTFID, "Director's discretionary time", "A project of director's discretionary time");
		addLabeledComponent(a, l, c, "Entity ID", makeTextField(FieldIDs.entityIDFID, false, "The archive id of the project"));
		advancedGroup = addGroup(a, "Advanced");
		// Hidden at first, so only Basics shows until setAdvancedOptionsVisible(true) is called.
		advancedGroup.setVisible(false);
	}

	/** Shows or hides the advanced options. */
	public void setAdvancedOptionsVisible(boolean visible) {
		// Throws NullPointerException if called before addComponents has set advancedGroup.
		advancedGroup.setVisible(visible);
	}
}
