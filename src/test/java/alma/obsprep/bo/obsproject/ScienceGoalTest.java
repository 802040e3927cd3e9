package alma.obsprep.bo.obsproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ScienceGoalTest {

	@Test
	public void keyTargetParameters() {
		ScienceGoal sg = ScienceGoal.createScienceGoal();
		TargetParameters first = sg.getKeyTargetParameters(); // created on demand
		assertEquals(1, sg.getTargetParametersCount());
		TargetParameters second = TargetParameters.createTargetParameters();
		sg.addTargetParameters(second);
		sg.setKeyTargetParameters(1);
		assertSame(second, sg.getKeyTargetParameters());
		assertEquals(1, sg.getKeyTargetParametersPosition());
		sg.setKeyTargetParameters(0);
		assertSame(first, sg.getKeyTargetParameters());
		try {
			sg.setTargetParameters(TargetParameters.createTargetParameters());
			fail("a sole target cannot replace several");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void copyHasItsOwnRepresentativeFrequency() {
		ScienceGoal sg = TestProjects.goal(ObsProject.createObsProject(), 100, false);
		ScienceGoal copy = sg.deepCopy();
		assertNotSame(sg.getRepresentativeFrequency(), copy.getRepresentativeFrequency());
		copy.getSpectralSetupParameters().getRepresentativeFrequency().setContentInGHz(300);
		assertEquals(104, sg.getRepresentativeFrequency().getContentInGHz(), 1e-9);
		assertSame(sg, copy.getParentScienceGoal());
	}
}
