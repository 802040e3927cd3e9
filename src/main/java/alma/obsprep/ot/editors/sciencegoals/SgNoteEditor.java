/*
 * Builds a single group titled "General" with a text field for the goal's name and a text area for
 * its note. Both are bound through the field ids of SgNoteModel.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.sciencegoals.SgNoteModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Edits the name and the note of a science goal.
 */
public class SgNoteEditor extends EditorWithGridBagLayout {

	public SgNoteEditor(Model model) {
		setModel(model);
		build();
	}

	@Override
	protected void build() {
		// The title passed here comes back as the name argument of addComponents.
		build("Science Goal");
	}

	@Override
	protected void addComponents(String name) {
		JPanel g = createNewGroup();
		GridBagLayout l = createNewLayout(g);
		GridBagConstraints c = createNewConstraints();
		c.insets = new Insets(5, 5, 0, 0);
		// The name here is "Science Goal", as passed by build, so the label reads "Science Goal
		// Name".
		addTextComponent(g, l, c, SgNoteModel.FID_NAME, name + " Name", "The name of this science goal");
		// Adds the note as a text area 300 by 80 in size.
		addOTTextArea(g, l, c, SgNoteModel.FID_NOTE, 300, 80, "Note", "A note about this science goal", true);
		addNonCollapsingGroup(g, "General");
	}
}
