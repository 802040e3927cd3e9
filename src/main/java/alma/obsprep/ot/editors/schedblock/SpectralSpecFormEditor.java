/*
 * Lays out a spectral spec in two groups. The main group holds its name, receiver, transition,
 * baseband count, correlator and data rate. The Engineering group holds the LO1 frequency and a
 * button bound to calculateLOSolutionsFID. The Engineering group starts hidden, and only
 * setAdvancedEngineeringVisible shows it. The model is set before build, which passes the title
 * "Spectral Spec" to the inherited build(String).
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.FieldIDs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A GUI editor for a spectral spec: its name, receiver and frequency setup, correlator, and (for
 * engineering) the LO solutions.
 */
public class SpectralSpecFormEditor extends EditorWithGridBagLayout {

	/**
	 * Null until addComponents has run.
	 */
	private JPanel engineeringGroup;

	public SpectralSpecFormEditor(Model model) {
		setModel(model);
		build();
	}

	@Override
	protected void build() {
		build("Spectral Spec");
	}

	@Override
	protected void addComponents(String name) {
		JPanel g = createNewGroup();
		GridBagLayout l = createNewLayout(g);
		GridBagConstraints c = createNewConstraints();
		c.insets = new Insets(5, 5, 0, 0);
		addTextComponent(g, l, c, FieldIDs.nameFID, name + " Name", "The name of this spectral spec");
		addLabeledComponent(g, l, c, "Receiver Band", makeTextField(FieldIDs.receiverBandFID, false, "The receiver band"));
		addLabeledComponent(g, l, c, "Receiver Type", makeTextField(FieldIDs.receiverTypeFID, false, "Single or double sideband receiver"));
		addTextComponent(g, l, c, FieldIDs.transitionNameFID, "Transition", "The name of the transition observed");
		addLabeledComponent(g, l, c, "Basebands", makeTextField(FieldIDs.baseBandCountFID, false, "The number of basebands"));
		addLabeledComponent(g, l, c, "Correlator", makeTextField(FieldIDs.correlatorTypeFID, false, "The correlator used"));
		addLabeledComponent(g, l, c, "Data Rate", makeTextField(FieldIDs.dataRateFID, false, "The instantaneous data rate"));
		// The group title is the name given to addComponents.
		addNonCollapsingGroup(g, name);

		JPanel e = createNewGroup();
		l = createNewLayout(e);
		addLabeledComponent(e, l, c, "LO1 Frequency", makeTextField(FieldIDs.lo1FrequencyFID, false, "The first local oscillator frequency"));
		// The button is bound to calculateLOSolutionsFID; the calculation itself does not happen
		// in this class.
		addComponent(e, l, c, makeButton(FieldIDs.calculateLOSolutionsFID, "Calculate LO solutions",
				"Compute the local oscillator and sky frequencies"));
		engineeringGroup = addGroup(e, "Engineering");
		// Hidden at first, so the form shows only the main group.
		engineeringGroup.setVisible(false);
	}

	public void setAdvancedEngineeringVisible(boolean visible) {
		// Needs addComponents to have created engineeringGroup; before that it throws
		// NullPointerException.
		engineeringGroup.setVisible(visible);
	}
}
