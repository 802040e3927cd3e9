/*
 * Checks that edits made through a SingleFieldScienceGoalModel land in the ScienceGoal it wraps. A
 * sensitivity typed as text and a representative window index both show up in the goal's
 * parameters. A full polarisation setting made on the goal afterwards is reported as a
 * non-standard observing mode.
 */
package alma.obsprep.services.sfi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TestProjects;
import alma.obsprep.ot.models.sciencegoals.SpectralSetupParametersModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;

import org.junit.Test;

public class SingleFieldScienceGoalModelTest {

	@Test
	public void editsThroughTheGoalModelReachTheGoal() throws Exception {
		ScienceGoal sg = TestProjects.goal(ObsProject.createObsProject(), 100, false);
		SingleFieldScienceGoalModel model = new SingleFieldScienceGoalModel(sg);
		ValueUnitPairModel sensitivity = model.getSfiControlParameterModel().getSensitivityModel();
		// The value goes in as the text "0.05", as a view would hand it over. It is read back from
		// the goal as the double 0.05 with zero tolerance.
		sensitivity.update(null, sensitivity.getValueFID(), "0.05");
		model.getSpectralSetupParametersModel().update(null, SpectralSetupParametersModel.FID_REPRESENTATIVE_WINDOW, "2");
		assertEquals(0.05, sg.getPerformanceParameters().getDesiredSensitivity().getContent(), 0);
		SpectralSetupParameters ssp = sg.getSpectralSetupParameters();
		// assertSame compares identity, so the representative window must be the goal's science
		// window 2 itself, not an equal copy.
		assertSame(ssp.getScienceSpectralWindow(2), ssp.getRepresentativeSpectralWindow());

		ssp.setPolarisation(SpectralSetupParameters.POLARISATION_FULL);
		assertTrue(SingleFieldScienceGoalModel.establishNonStandardObservingModes(sg)
				.contains(SingleFieldScienceGoalModel.NonStandardMode.FULL_POLARIZATION));
	}
}
