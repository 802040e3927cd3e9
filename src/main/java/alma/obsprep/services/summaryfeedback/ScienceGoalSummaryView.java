package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.View;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The read-only summary of a science goal: its identification, the setup tables of its kind of
 * spectral setup, its targets and their fields.
 */
public class ScienceGoalSummaryView extends View {

	public static final FieldID PROPOSALID = new FieldID("summary.proposalID");
	public static final FieldID TOOID = new FieldID("summary.ToO");
	public static final FieldID TIMECONSTRAIND = new FieldID("summary.timeConstrained");
	public static final FieldID SGINDEX = new FieldID("summary.sgIndex");
	public static final FieldID SBINDEX = new FieldID("summary.sbIndex");
	public static final FieldID NSGS = new FieldID("summary.numberOfSgs");
	public static final FieldID SGNAME = new FieldID("summary.sgName");
	public static final FieldID RECEIVERBAND = new FieldID("summary.receiverBand");
	public static final FieldID DESCRIPTION = new FieldID("summary.description");
	public static final FieldID SPECTRALLINESETUPPANEL = new FieldID("summary.spectralLineSetup");
	public static final FieldID SINGLECONTINUUMSETUPPANEL = new FieldID("summary.singleContinuumSetup");
	public static final FieldID SPECTRALSCANSETUPPANEL = new FieldID("summary.spectralScanSetup");
	public static final FieldID TUNINGSPANEL = new FieldID("summary.tunings");
	public static final FieldID SCANTUNINGSPANEL = new FieldID("summary.scanTunings");
	public static final FieldID NTARGETS = new FieldID("summary.numberOfTargets");
	public static final FieldID NTUNINGS = new FieldID("summary.numberOfTunings");
	public static final FieldID SOURCEPROPERITESDYNR = new FieldID("summary.dynamicRange");
	public static final FieldID SOURCE_COORD_TYPE = new FieldID("summary.sourceCoordinateType");
	public static final FieldID SHOWTARGETLISTTABLE = new FieldID("summary.showTargetList1");
	public static final FieldID SHOWTARGETLISTTABLE_2 = new FieldID("summary.showTargetList2");
	public static final FieldID SHOWTARGETLISTTABLE_3 = new FieldID("summary.showTargetList3");
	public static final FieldID CONFIG_NAME_FOR_12M_EXTENDED = new FieldID("summary.config12mExtended");
	public static final FieldID CONFIG_NAME_FOR_12M_COMPACT = new FieldID("summary.config12mCompact");

	private final GridBagConstraints c = new GridBagConstraints();
	private final Map<FieldID, JComponent> shown;

	public ScienceGoalSummaryView(ScienceGoalSummaryModel model) {
		setLayout(new GridBagLayout());
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		for (Object[] f : new Object[][] { { PROPOSALID, "Proposal" }, { TOOID, "Target of opportunity" },
				{ TIMECONSTRAIND, "Time constraints" }, { SGNAME, "Science goal" }, { SGINDEX, "Science goal number" },
				{ NSGS, "Science goals in proposal" }, { SBINDEX, "Scheduling block number" }, { RECEIVERBAND, "Receiver band" },
				{ DESCRIPTION, "Description" }, { NTARGETS, "Targets" }, { SOURCE_COORD_TYPE, "Coordinates" },
				{ NTUNINGS, "Tunings" }, { SOURCEPROPERITESDYNR, "Dynamic range" },
				{ CONFIG_NAME_FOR_12M_EXTENDED, "12-m extended configurations" },
				{ CONFIG_NAME_FOR_12M_COMPACT, "12-m compact configurations" } }) {
			JLabel value = new JLabel();
			bind((FieldID) f[0], value);
			addRow(new JLabel(f[1] + ":"), value);
		}
		shown = Map.of(SPECTRALLINESETUPPANEL, table("Spectral line setup", model.spectralLineSetupModel),
				SINGLECONTINUUMSETUPPANEL, table("Single continuum setup", model.singleContinuumSetupModel),
				SPECTRALSCANSETUPPANEL, table("Spectral scan setup", model.spectralScanSetupModel),
				TUNINGSPANEL, table("Tunings", model.spectralTuningsModel),
				SCANTUNINGSPANEL, table("Spectral scan tunings", model.spectralScanTuningsModel),
				SHOWTARGETLISTTABLE, table("Pointed targets", model.tltm1),
				SHOWTARGETLISTTABLE_2, table("Mapped targets", model.tltm2),
				SHOWTARGETLISTTABLE_3, table("Solar system targets", model.tltm3));
		table("Control and performance", model.sgctm);
		table("Source properties", model.sptm);
		table("Fields (12-m array)", model.getFieldInfoTableModel(Array.ARRAY_12M));
		table("Fields (7-m array)", model.getFieldInfoTableModel(Array.ARRAY_7M));
		setModel(model, true);
	}

	private void addRow(JComponent label, JComponent value) {
		c.gridx = 0;
		c.gridwidth = 1;
		c.weightx = 0.0;
		add(label, c);
		c.gridx = 1;
		c.weightx = 1.0;
		add(value, c);
		c.gridy++;
	}

	private JComponent table(String title, TableModel tableModel) {
		JTable table = new JTable(tableModel);
		table.setFillsViewportHeight(true);
		JScrollPane pane = new JScrollPane(table);
		pane.setBorder(BorderFactory.createTitledBorder(title));
		pane.setPreferredSize(new java.awt.Dimension(600, 120));
		c.gridx = 0;
		c.gridwidth = 2;
		add(pane, c);
		c.gridy++;
		return pane;
	}

	/** The setup panels show for their kind of setup only, the target lists when they have rows. */
	@Override
	public void update(FieldID fid, Object value) {
		JComponent panel = shown == null ? null : shown.get(fid);
		if (panel == null) {
			super.update(fid, value);
		} else if (value instanceof SpectralSetupParameters ssp) {
			boolean line = fid == SPECTRALLINESETUPPANEL && ssp.isSpectralLine();
			boolean continuum = fid == SINGLECONTINUUMSETUPPANEL && ssp.isSingleContinuum();
			boolean scan = (fid == SPECTRALSCANSETUPPANEL || fid == SCANTUNINGSPANEL) && ssp.isSpectralScan();
			boolean tunings = fid == TUNINGSPANEL && !ssp.isSpectralScan();
			panel.setVisible(line || continuum || scan || tunings);
		} else {
			panel.setVisible(Boolean.TRUE.equals(value));
		}
	}
}
