/*
 * Extends the obs unit editor with the scheduling block's own settings, laid out after the groups
 * the parent adds. The constructor sets the SchedBlockModel before build, because addComponents
 * reads its sub-models: the value and unit models, the sky coordinate model, the temporal model
 * and the expert parameter model. Below the parent's groups come the block settings, the
 * scheduling constraints, the weather and time constraints and the science goal values. Two
 * further groups start hidden: the expert parameters and the observing procedure script.
 * setAdvancedParametersVisible and setScriptEditingVisible show those two, and both need
 * addComponents to have run first.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.editors.misc.ExpertParametersEditor;
import alma.obsprep.ot.editors.obsproject.ObsUnitEditor;
import alma.obsprep.ot.models.schedblock.SchedBlockModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A GUI editor for scheduling blocks: the obs unit groups, then the block's own settings,
 * constraints and (advanced) expert parameters and script.
 */
public class SchedBlockEditor extends ObsUnitEditor {

	/**
	 * The Expert Parameters group, hidden until setAdvancedParametersVisible(true) is called.
	 */
	private JPanel advancedGroup;
	/**
	 * The Observing Procedure group, hidden until setScriptEditingVisible(true) is called.
	 */
	private JPanel scriptGroup;

	public SchedBlockEditor(SchedBlockModel model) {
		setModel(model);
		build();
	}

	@Override
	public SchedBlockModel getModel() {
		// Casts to the subclass model; the constructor takes only a SchedBlockModel.
		return (SchedBlockModel) super.getModel();
	}

	@Override
	protected void build() {
		build("SchedBlock");
	}

	@Override
	protected void addComponents(String name) {
		// The parent's groups are added first, so they appear above this block's own groups.
		super.addComponents(name);
		SchedBlockModel m = getModel();
		// One constraints object, with 5-pixel top and left insets, serves all six groups below.
		GridBagConstraints c = createNewConstraints();
		c.insets = new Insets(5, 5, 0, 0);

		JPanel g = createNewGroup();
		GridBagLayout l = createNewLayout(g);
		addLabeledComponent(g, l, c, "Entity ID", makeTextField(FieldIDs.entityIDFID, false, "The archive id of the block"));
		// The mode and mode type choices come from the model's lists at build time.
		addComboBox(g, l, c, FieldIDs.modeNameFID, "Mode", "The observing mode", m.getModeNameList());
		addComboBox(g, l, c, FieldIDs.modeTypeFID, "Mode Type", "The type of the observing mode", m.getModeTypeList());
		addBooleanComponent(g, l, c, FieldIDs.standardModeFID, "Standard mode", "The block uses a standard observing mode");
		// The verifier's range is whole numbers from 0 to Integer.MAX_VALUE, so a negative repeat
		// count lies outside it.
		addLabeledComponent(g, l, c, "Repeat Count",
				makeTextFieldWithIntegerVerifier(FieldIDs.repeatCountFID, "How often the block is executed", 0, Integer.MAX_VALUE));
		addBooleanComponent(g, l, c, FieldIDs.indefiniteRepeatFID, "Repeat indefinitely", "The block is repeated until stopped");
		addValueUnitPair(g, l, c, m.getSBMaximumTimeModel(), "SB Maximum Execution Time", "The longest one execution may take");
		addBooleanComponent(g, l, c, FieldIDs.runQuicklookFID, "Run quick look", "Run the quick look pipeline");
		addBooleanComponent(g, l, c, FieldIDs.requiresTPAntennas, "Requires total power antennas", "The block needs the total power antennas");
		addBooleanComponent(g, l, c, FieldIDs.baselineCalFID, "Baseline calibration valid", "Precondition: the baseline calibration is valid");
		addBooleanComponent(g, l, c, FieldIDs.polarisationFID, "Polarization calibration valid", "Precondition: the polarization calibration is valid");
		addGroup(g, "SchedBlock");

		g = createNewGroup();
		l = createNewLayout(g);
		addLabeledComponent(g, l, c, "Representative Target", makeTextField(FieldIDs.representativeTargetFID, false, "The target the constraints refer to"));
		// The band choices are the known receiver band names from ReceiverBand.
		addComboBox(g, l, c, FieldIDs.representativeBandFID, "Representative Band", "The receiver band the constraints refer to",
				ReceiverBand.getKnownReceiverBandNames());
		addValueUnitPair(g, l, c, m.getRepresentativeFrequencyModel(), "Representative Frequency", "The frequency the constraints refer to");
		addLabeledComponent(g, l, c, "Representative Coordinates", makeSkyCoordsEditor(m.getRepresentativeCoordinatesModel(), "Representative position"));
		addValueUnitPair(g, l, c, m.getMinAcceptableAngResolutionModel(), "Min. Angular Resolution", "The finest acceptable resolution");
		addValueUnitPair(g, l, c, m.getMaxAcceptableAngResolutionModel(), "Max. Angular Resolution", "The coarsest acceptable resolution");
		// Both dynamic range fields verify a double from 0 up to Double.MAX_VALUE.
		addLabeledComponent(g, l, c, "Imaging Dynamic Range",
				makeTextFieldWithDoubleVerifier(FieldIDs.imagingDynamicRangeFID, "The dynamic range of the image", 0, Double.MAX_VALUE));
		addLabeledComponent(g, l, c, "Spectral Dynamic Range",
				makeTextFieldWithDoubleVerifier(FieldIDs.spectralDynamicRangeFID, "The spectral dynamic range", 0, Double.MAX_VALUE));
		addValueUnitPair(g, l, c, m.getBwForSpectraDynamicRangeModel(), "Bandwidth for Spectral Dynamic Range", "The bandwidth the spectral dynamic range refers to");
		addTextComponent(g, l, c, FieldIDs.maxAllowedBeamAxialRatio, "Max. Beam Axial Ratio", "The largest acceptable ratio of the beam axes");
		addGroup(g, "Scheduling Constraints");

		g = createNewGroup();
		l = createNewLayout(g);
		addValueUnitPair(g, l, c, m.getMaxPWVCModel(), "Max. PWV", "The highest acceptable precipitable water vapour");
		addValueUnitPair(g, l, c, m.getSeeingModel(), "Seeing", "The seeing required");
		addValueUnitPair(g, l, c, m.getPhaseStabilityModel(), "Phase Stability", "The phase stability required");
		addValueUnitPair(g, l, c, m.getMaxWindVelocityModel(), "Max. Wind Velocity", "The highest acceptable wind velocity");
		addValueUnitPair(g, l, c, m.getMinAllowedHaModel(), "Min. Hour Angle", "The earliest hour angle to observe at");
		addValueUnitPair(g, l, c, m.getMaxAllowedHaModel(), "Max. Hour Angle", "The latest hour angle to observe at");
		// The temporal editor sits inside this group and gets its own model from
		// getSchedBlockTemporalTabbedModel.
		addComponent(g, l, c, new TemporalConstraintsEditor(m.getSchedBlockTemporalTabbedModel()));
		addGroup(g, "Weather and Time Constraints", true);

		g = createNewGroup();
		l = createNewLayout(g);
		// The three fields of this group show what the science goal asks for, next to the block's
		// own constraints above.
		addLabeledComponent(g, l, c, "Angular Resolution", makeTextField(FieldIDs.desiredAngularResolution, false, "Desired by the science goal"));
		addLabeledComponent(g, l, c, "Largest Angular Scale", makeTextField(FieldIDs.desiredLAS, false, "Desired by the science goal"));
		addLabeledComponent(g, l, c, "Nominal Configuration", makeTextField(FieldIDs.nominalConfiguration, false, "Array configurations"));
		addGroup(g, "Science Goal", true);

		g = createNewGroup();
		l = createNewLayout(g);
		addComponent(g, l, c, new ExpertParametersEditor(m.getExpertParametersModel()));
		advancedGroup = addGroup(g, "Expert Parameters");
		// Hidden at first; the reference is kept so that setAdvancedParametersVisible can show it.
		advancedGroup.setVisible(false);

		g = createNewGroup();
		l = createNewLayout(g);
		addOTTextArea(g, l, c, FieldIDs.obsProcScriptFID, 300, 100, "Script", "The observing procedure script", false);
		scriptGroup = addGroup(g, "Observing Procedure");
		// Also hidden at first; only setScriptEditingVisible changes it.
		scriptGroup.setVisible(false);
	}

	public void setAdvancedParametersVisible(boolean visible) {
		// Throws NullPointerException if called before addComponents has created the group.
		advancedGroup.setVisible(visible);
	}

	public void setScriptEditingVisible(boolean visible) {
		// Throws NullPointerException if called before addComponents has set scriptGroup.
		scriptGroup.setVisible(visible);
	}
}
