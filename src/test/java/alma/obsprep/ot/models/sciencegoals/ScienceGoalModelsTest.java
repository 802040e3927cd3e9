/*
 * Drives the editor models of a science goal and checks what they change in the goal: a sky
 * frequency typed into the spectral window table, the non-standard choice flags that a model
 * publishes to its subscribers, technical justifications kept by key, and a user calibrator added
 * through the calibration model and carried into a generated SB. Each test starts from a 100 GHz
 * single-continuum goal.
 */
package alma.obsprep.ot.models.sciencegoals;

import static org.junit.Assert.assertEquals;

import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TechnicalJustification;
import alma.obsprep.bo.obsproject.TestProjects;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.editors.sciencegoals.NonStandardChoicesEditor;
import alma.obsprep.ot.models.obsproject.CalibrationSetupParametersModel;
import alma.obsprep.ot.models.sciencegoals.MultiResolutionElementTableModel.ColumnDescriptor;
import alma.obsprep.services.generator.refactored.ScienceGoalSchedBlockGenerator;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ScienceGoalModelsTest {

	/**
	 * JUnit builds a new instance for each test method, so every test gets its own unchanged goal.
	 */
	private final ScienceGoal sg = TestProjects.goal(ObsProject.createObsProject(), 100, false);

	@Test
	public void skyFrequencyEditStoresTheRestFrequency() {
		// At 1137 km/s the rest frequency is about 0.38 % above the sky one (1137/299792 ≈
		// 0.0038), which turns the 114.8338 GHz typed below into about 115.271 GHz.
		sg.getKeyTargetParameters().getSourceVelocity().getCenterVelocity().setContentAndUnit(1137, "km/s");
		SpectralSetupParameters ssp = sg.getSpectralSetupParameters();
		ssp.setSpectralType(SpectralSetupParameters.SpectralSetupTypeChoice.SPECTRALLINE);
		ScienceSpectralWindow w = ScienceSpectralWindow.createScienceSpectralWindow();
		w.setGroupIndex(0);
		ssp.addScienceSpectralWindow(w);
		MultiResolutionElementTableModel model = new MultiResolutionElementTableModel();
		model.setDocument(ssp, 0);
		// The window just added is the last row; the sky column's index comes from its descriptor.
		int row = model.getRowCount() - 1, sky = ColumnDescriptor.CENTERFREQSKY.getColumnIndex();
		model.setValueAt(Frequency.createFrequencyGHZ(114.8338), row, sky);
		assertEquals(115.271, w.getCenterFrequency().getContentInGHz(), 1e-3);
		// Reading the cell back gives the sky value typed in, so the table converts the stored
		// rest frequency back for display.
		assertEquals(114.8338, ((Frequency) model.getValueAt(row, sky)).getContentInGHz(), 1e-9);
	}

	@Test
	public void singlePolarizationIsFlagged() {
		Map<FieldID, Object> flags = new HashMap<>();
		NonStandardChoiceModel model = new NonStandardChoiceModel(sg);
		// The subscriber keeps the last value published for each field id; publish pushes the
		// current flags from the goal.
		model.subscribe((m, fid, value) -> flags.put(fid, value));
		model.publish();
		// The goal is made with double polarisation, so the flag starts false and turns true only
		// after SINGLE_X is set and published again.
		assertEquals(false, flags.get(NonStandardChoicesEditor.FID_SINGLE_POL));
		sg.getSpectralSetupParameters().setPolarisation(CorrPolarization.SINGLE_X.toString());
		model.publish();
		assertEquals(true, flags.get(NonStandardChoicesEditor.FID_SINGLE_POL));
	}

	@Test
	public void anyTargetTooLowIsFlagged() {
		// The first target moves to declination +70 and a second is added at -29.9, so the goal
		// holds two targets at very different declinations when the flags are published.
		sg.getTargetParameters()[0].getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(40.67, 70, SkyCoordinates.SYSTEM_ICRS);
		TargetParameters t = TargetParameters.createTargetParameters();
		t.getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(40.67, -29.9, SkyCoordinates.SYSTEM_ICRS);
		sg.addTargetParameters(t);
		Map<FieldID, Object> flags = new HashMap<>();
		NonStandardChoiceModel model = new NonStandardChoiceModel(sg);
		model.subscribe((m, fid, value) -> flags.put(fid, value));
		model.publish();
		assertEquals(true, flags.get(NonStandardChoicesEditor.FID_TARGET_MAX_EL_LOW));
	}

	@Test
	public void justificationsByKey() {
		TechnicalJustification old = TechnicalJustification.createTechnicalJustification();
		sg.addTechnicalJustification(old);
		TechnicalJustificationListHelper helper = new TechnicalJustificationListHelper(sg);
		// Checked after the helper is built, so it is the helper's constructor that gives the lone
		// justification its key.
		assertEquals("ED_SENSITIVITY", old.getJustificationKey()); // a lone old one without key
		// Updating an existing key rewrites that entry's text in place, while a new key adds a
		// second entry, giving a count of 2 and "deep" in the old object.
		helper.updateTechnicalJustification(sg, "ED_SENSITIVITY", "deep");
		helper.updateTechnicalJustification(sg, "ED_RESOLUTION", "fine");
		assertEquals(2, sg.getTechnicalJustificationCount());
		assertEquals("deep", old.gettrueJustificationText());
		// Removing the sensitivity entry by key leaves the resolution one at index 0.
		helper.removeTechnicalJustification(sg, "ED_SENSITIVITY");
		assertEquals("fine", sg.getTechnicalJustification(0).gettrueJustificationText());
	}

	@Test
	public void userCalibratorIsGeneratedForItsIntendedUse() throws Exception {
		CalibrationSetupParametersModel model = new CalibrationSetupParametersModel(sg.getCalibrationSetupParameters());
		// The selection is set to user first; the add that follows returns the new calibration
		// target, made for bandpass use.
		model.update(null, CalibrationSetupParametersModel.FID_SELECTION, CalibrationSetupParameters.SELECTION_USER);
		CalibrationTargetParameters c = (CalibrationTargetParameters) model.update(null, FieldIDs.addCalibrationTargetFID, QuerySource.INTENDEDUSE_BANDPASS);
		c.setSourceName("J0238+1636");
		c.getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(39.66, 16.62, SkyCoordinates.SYSTEM_ICRS);
		new ScienceGoalSchedBlockGenerator(sg, sg.getObsUnitSet(), true).generate();
		FieldSource[] fs = sg.getObsUnitSet().findSchedBlocks().get(0).getFieldSource();
		// The generated SB's field source named "Bandpass calibrator" must carry the user's source
		// name; orElseThrow fails the test if no such source exists.
		assertEquals("J0238+1636", Arrays.stream(fs).filter(f -> f.getName().equals("Bandpass calibrator")).findFirst().orElseThrow().getSourceName());
	}
}
