/*
 * Lays out the editor for an observing proposal in two groups. The Proposal group holds the title,
 * two combo boxes whose choices come from the AlmaPolicies instance, the PI and a 300 by 120
 * abstract area. The Advanced group holds the received date and entity ID and starts hidden. The
 * model is set before build runs, and build passes the title "Proposal" to the inherited
 * build(String). The proposal type is bound to PROPOSALTYPE_FID, which is declared in this class
 * rather than in FieldIDs.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.FieldIDs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A GUI editor for the observing proposal.
 */
public class ObsProposalEditor extends EditorWithGridBagLayout {

	/** The proposal type, as its description (AlmaPolicies.getKnownProposalTypes). */
	public static final FieldID PROPOSALTYPE_FID = new FieldID("ObsProposalEditor.proposalType");

	/**
	 * Set by addComponents from addGroup; setAdvancedProposalsVisible needs it to be non-null.
	 */
	private JPanel advancedGroup;

	public ObsProposalEditor(Model model) {
		setModel(model);
		build();
	}

	@Override
	protected void build() {
		build("Proposal");
	}

	@Override
	protected void addComponents(String name) {
		JPanel g = createNewGroup();
		GridBagLayout l = createNewLayout(g);
		GridBagConstraints c = createNewConstraints();
		c.insets = new Insets(5, 5, 0, 0);
		// The policy lists are fetched once, when the form is built, and handed to the combo
		// boxes.
		AlmaPolicies policies = AlmaPolicies.getInstance();
		addTextComponent(g, l, c, FieldIDs.titleFID, "Title", "The title of the proposal");
		addComboBox(g, l, c, PROPOSALTYPE_FID, "Proposal Type", "The type of the proposal", policies.getKnownProposalTypes());
		addComboBox(g, l, c, FieldIDs.scientificCategoryFID, "Scientific Category", "The scientific category",
				policies.getScienceCategories());
		addLabeledComponent(g, l, c, "PI", makeTextField(FieldIDs.piNameFID, false, "The principal investigator"));
		addOTTextArea(g, l, c, FieldIDs.abstractFID, 300, 120, "Abstract", "The abstract of the proposal", true);
		addNonCollapsingGroup(g, "Proposal");

		JPanel a = createNewGroup();
		// A fresh layout for the second panel; c keeps the 5-pixel top and left insets.
		l = createNewLayout(a);
		addLabeledComponent(a, l, c, "Received", makeTextField(FieldIDs.dateReceivedFID, false, "When the proposal was received"));
		addLabeledComponent(a, l, c, "Entity ID", makeTextField(FieldIDs.entityIDFID, false, "The archive id of the proposal"));
		advancedGroup = addGroup(a, "Advanced");
		// Starts hidden; only setAdvancedProposalsVisible shows it.
		advancedGroup.setVisible(false);
	}

	/** Shows or hides the advanced proposal fields. */
	public void setAdvancedProposalsVisible(boolean visible) {
		// Throws NullPointerException if called before addComponents has created the group.
		advancedGroup.setVisible(visible);
	}
}
