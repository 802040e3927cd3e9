/*
 * Lays out observing parameters in two groups. The main group holds the name, kind, data origin
 * and hot load flag. The Advanced group holds the integration time and sensitivity goal and starts
 * hidden. The model is set before build, which passes the title "Observing Parameters" to the
 * inherited build(String). setAdvancedParametersVisible shows or hides the Advanced group
 * afterwards.
 */
package alma.obsprep.ot.editors.schedblock.observingparameters;

import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.FieldIDs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A GUI editor for the observing parameters of a scheduling block (science or calibration).
 */
public class ObservingParameterEditor extends EditorWithGridBagLayout {

	/**
	 * Null until addComponents has run, so setAdvancedParametersVisible must be called after that.
	 */
	private JPanel advancedGroup;

	public ObservingParameterEditor(Model model) {
		setModel(model);
		build();
	}

	@Override
	protected void build() {
		build("Observing Parameters");
	}

	@Override
	protected void addComponents(String name) {
		JPanel g = createNewGroup();
		GridBagLayout l = createNewLayout(g);
		GridBagConstraints c = createNewConstraints();
		c.insets = new Insets(5, 5, 0, 0);
		// The label here is the fixed text "Name" rather than one built from the given name.
		addTextComponent(g, l, c, FieldIDs.nameFID, "Name", "The name of these parameters");
		addLabeledComponent(g, l, c, "Kind", makeTextField(FieldIDs.obsParamTypeFID, false, "What the parameters are for"));
		addLabeledComponent(g, l, c, "Data Origin", makeTextField(FieldIDs.dataOriginFID, false, "Where the calibration data come from"));
		addBooleanComponent(g, l, c, FieldIDs.useHotLoadFID, "Use hot load", "Atmospheric calibration with the hot load");
		// The main group takes its title from the name given to addComponents.
		addNonCollapsingGroup(g, name);

		JPanel a = createNewGroup();
		l = createNewLayout(a);
		addLabeledComponent(a, l, c, "Integration Time", makeTextField(FieldIDs.defaultIntegrationTimeFID, false, "The default integration time"));
		addLabeledComponent(a, l, c, "Sensitivity Goal", makeTextField(FieldIDs.sensitivityGoalFID, false, "The sensitivity aimed at"));
		advancedGroup = addGroup(a, "Advanced");
		// Hidden at first; only setAdvancedParametersVisible shows it.
		advancedGroup.setVisible(false);
	}

	public void setAdvancedParametersVisible(boolean visible) {
		// Throws NullPointerException if called before addComponents has created the group.
		advancedGroup.setVisible(visible);
	}
}
