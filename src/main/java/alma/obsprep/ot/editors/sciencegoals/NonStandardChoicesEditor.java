/*
 * Declares eight field ids and shows one disabled check box for each of them. Each box uses the
 * same text as both its label and its tooltip. The class has no update override, so published
 * values reach the boxes only through the base class's binding of each id. Nothing here writes
 * back to the model.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Shows which non-standard choices a science goal makes (read only; the model works them out).
 */
public class NonStandardChoicesEditor extends EditorWithGridBagLayout {

	/**
	 * Each of these ids is bound to one check box in addComponents.
	 */
	public static final FieldID FID_TARGET_MAX_EL_LOW = new FieldID("NonStandardChoicesEditor.maxElevationLow");
	public static final FieldID FID_NYQUIST_SEP = new FieldID("NonStandardChoicesEditor.nyquistSeparation");
	public static final FieldID FID_SINGLE_POL = new FieldID("NonStandardChoicesEditor.singlePolarization");
	public static final FieldID FID_ANY_USER_CAL = new FieldID("NonStandardChoicesEditor.userCalibration");
	public static final FieldID FID_EXTRA_TIME = new FieldID("NonStandardChoicesEditor.extraTime");
	public static final FieldID FID_NON_STD_CONT = new FieldID("NonStandardChoicesEditor.nonStandardContinuum");
	public static final FieldID FID_TIME_CONSTRAINED = new FieldID("NonStandardChoicesEditor.timeConstrained");
	public static final FieldID FID_HIGH_DATARATE = new FieldID("NonStandardChoicesEditor.highDataRate");

	public NonStandardChoicesEditor(Model model) {
		setModel(model);
		build();
	}

	@Override
	protected void build() {
		build("Non-standard Choices");
	}

	@Override
	protected void addComponents(String name) {
		JPanel g = createNewGroup();
		GridBagLayout l = createNewLayout(g);
		GridBagConstraints c = createNewConstraints();
		// The top inset is 2 pixels rather than the 5 used by the sibling editors, which packs the
		// eight rows closer together.
		c.insets = new Insets(2, 5, 0, 0);
		// Each row pairs a field id with its text, and the array order is the order in which the
		// boxes appear.
		Object[][] rows = { { FID_TARGET_MAX_EL_LOW, "A target never rises high enough" },
				{ FID_NYQUIST_SEP, "Mosaic spacing other than Nyquist" }, { FID_SINGLE_POL, "Single polarization" },
				{ FID_ANY_USER_CAL, "User defined calibration" }, { FID_EXTRA_TIME, "More time than one scheduling block" },
				{ FID_NON_STD_CONT, "Non-standard continuum frequency" }, { FID_TIME_CONSTRAINED, "Time constrained" },
				{ FID_HIGH_DATARATE, "High data rate" } };
		for (Object[] row : rows) {
			// The text is passed twice, as label and as tooltip, and disabling the box keeps the
			// user from changing it.
			addBooleanComponent(g, l, c, (FieldID) row[0], (String) row[1], (String) row[1]).setEnabled(false);
		}
		// Uses addGroup, not the addNonCollapsingGroup that the sibling editors use.
		addGroup(g, name);
	}
}
