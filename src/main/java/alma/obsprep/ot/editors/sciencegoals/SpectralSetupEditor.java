package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.ValueUnitPairCellRenderer;
import alma.obsprep.ot.editors.misc.ValueUnitPairCellEditor;
import alma.obsprep.ot.models.sciencegoals.MultiResolutionElementTableModel;
import alma.obsprep.ot.models.sciencegoals.SpectralSetupParametersModel;
import alma.valuetypes.Frequency;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Edits the spectral setup of a science goal: its type, polarisation and spectral windows (a table).
 */
public class SpectralSetupEditor extends EditorWithGridBagLayout {

	private final MultiResolutionElementTableModel windows = new MultiResolutionElementTableModel();

	public SpectralSetupEditor(SpectralSetupParametersModel model) {
		setModel(model);
		build();
	}

	@Override
	protected void build() {
		build("Spectral Setup");
	}

	@Override
	protected void addComponents(String name) {
		JPanel g = createNewGroup();
		GridBagLayout l = createNewLayout(g);
		GridBagConstraints c = createNewConstraints();
		c.insets = new Insets(5, 5, 0, 0);
		addComboBox(g, l, c, SpectralSetupParametersModel.FID_TYPE, "Type", "Spectral line, single continuum or spectral scan",
				SpectralSetupParameters.SpectralSetupTypeChoice.values());
		addComboBox(g, l, c, SpectralSetupParametersModel.FID_POLARISATION, "Polarization", "The polarization products",
				SpectralSetupParameters.getKnownPolarisationList());
		JTable table = new JTable(windows);
		table.setDefaultRenderer(Object.class, new ValueUnitPairCellRenderer());
		table.setDefaultEditor(Frequency.class, new ValueUnitPairCellEditor.FrequencyEditor());
		JScrollPane pane = new JScrollPane(table);
		pane.setPreferredSize(new Dimension(500, 120));
		addLabeledComponent(g, l, c, "Spectral Windows", pane);
		addNonCollapsingGroup(g, name);
	}

	/** The window table follows the shown setup. */
	@Override
	public void update(FieldID fid, Object value) {
		if (fid == SpectralSetupParametersModel.FID_TYPE && getModel().getDocument() instanceof SpectralSetupParameters) {
			windows.setDocument((SpectralSetupParameters) getModel().getDocument());
		}
		super.update(fid, value);
	}
}
