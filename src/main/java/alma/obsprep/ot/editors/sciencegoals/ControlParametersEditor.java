/*
 * Builds one non-collapsing group of rows. It has three value-unit rows wired to sub-models, two
 * check boxes the user can toggle, two disabled check boxes, and two text fields for the estimated
 * time and data rate. Every update is first handled by the base class. Afterwards, the two
 * estimate fields get their caret moved to the start of the text.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * Edits the control and performance parameters of a science goal.
 */
public class ControlParametersEditor extends EditorWithGridBagLayout {

	public ControlParametersEditor(SfiControlParameterModel model) {
		setModel(model);
		build();
	}

	@Override
	protected void build() {
		build("Control and Performance");
	}

	@Override
	protected void addComponents(String name) {
		SfiControlParameterModel m = (SfiControlParameterModel) getModel();
		JPanel g = createNewGroup();
		GridBagLayout l = createNewLayout(g);
		GridBagConstraints c = createNewConstraints();
		// A 5-pixel top and left inset for every row.
		c.insets = new Insets(5, 5, 0, 0);
		addValueUnitPair(g, l, c, m.getAngularResolutionModel(), "Angular Resolution", "The desired angular resolution");
		addValueUnitPair(g, l, c, m.getLargestScaleModel(), "Largest Angular Scale", "The largest structure to be recovered");
		addValueUnitPair(g, l, c, m.getSensitivityModel(), "Sensitivity", "The desired sensitivity");
		addBooleanComponent(g, l, c, SfiControlParameterModel.FID_USE_ACA, "Use the 7m array", "Observe also with the 7m array");
		addBooleanComponent(g, l, c, SfiControlParameterModel.FID_USE_TP, "Use total power", "Observe also with the total power antennas");
		// Disabled, so the box only shows what the model publishes and the user cannot toggle it;
		// the same holds for the next row.
		addBooleanComponent(g, l, c, SfiControlParameterModel.FID_TIME_CONSTRAINED, "Time constrained", "Observations at given times")
				.setEnabled(false);
		addBooleanComponent(g, l, c, SfiControlParameterModel.FID_NEEDS_MORE_TIME, "Needs more time", "More time than one scheduling block")
				.setEnabled(false);
		addLabeledComponent(g, l, c, "Estimated time", makeTextField(SfiControlParameterModel.FID_ESTIMATED_TIME, false,
				"The total time the goal needs on all arrays, with calibrations and overheads"));
		addLabeledComponent(g, l, c, "Data rate", makeTextField(SfiControlParameterModel.FID_DATA_RATE, false,
				"The peak data rate of the goal's science observations on its main array"));
		addNonCollapsingGroup(g, name);
	}

	/** The estimates show their start (a message may be longer than the field). */
	@Override
	public void update(FieldID fid, Object value) {
		super.update(fid, value);
		// The caret is reset after super.update has written the text, because setting the text
		// afterwards would move it again. The cast assumes getComponent returns the text component
		// made by makeTextField for these two ids.
		if (fid == SfiControlParameterModel.FID_ESTIMATED_TIME || fid == SfiControlParameterModel.FID_DATA_RATE) {
			((JTextComponent) getComponent(fid)).setCaretPosition(0);
		}
	}
}
