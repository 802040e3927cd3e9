/*
 * Builds one non-collapsing group titled "Target" with the source rows from AbstractTargetEditor.
 * The editor's own model serves both for field ids and as the ProperMotionModel that supplies the
 * sub-models.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.ot.models.sciencegoals.TargetParametersModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Edits one target (source) of a science goal.
 */
public class TargetParametersEditor extends AbstractTargetEditor {

	public TargetParametersEditor(TargetParametersModel model) {
		setModel(model);
		build();
	}

	@Override
	protected void build() {
		build("Target");
	}

	@Override
	protected void addComponents(String name) {
		JPanel g = createNewGroup();
		GridBagLayout l = createNewLayout(g);
		GridBagConstraints c = createNewConstraints();
		c.insets = new Insets(5, 5, 0, 0);
		// The cast relies on TargetParametersModel being a ProperMotionModel. The name and flag
		// ids come from the model, while the object choice uses the base class's shared id.
		addSourceRows(g, l, c, (TargetParametersModel) getModel(), TargetParametersModel.FID_SOURCENAME,
				TargetParametersModel.FID_NONSIDEREAL, FID_SOLARSYSTEMOBJECT);
		addNonCollapsingGroup(g, name);
	}
}
