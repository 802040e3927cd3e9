/*
 * Checks that the estimated total time follows the inverse square of the sensitivity: lowering it
 * from 0.1 to 0.05 mJy must make the time about 4 times longer, within 0.4 either way.
 */
package alma.obsprep.services.etc;

import static org.junit.Assert.assertEquals;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TestProjects;

import org.junit.Test;

public class ObservingTimeCalculatorTest {

	@Test
	public void halvingTheSensitivityQuadruplesTheTime() throws Exception {
		ScienceGoal sg = TestProjects.goal(ObsProject.createObsProject(), 100, false);
		double before = sg.getTotalTimeForScienceGoal().getSecs();
		sg.getPerformanceParameters().getDesiredSensitivity().setContentAndUnit(0.05, "mJy");
		assertEquals(4, sg.getTotalTimeForScienceGoal().getSecs() / before, 0.4);
	}
}
