/*
 * Tests how a science goal keeps its list of target parameters and marks one as the key. It checks
 * that a deep copy gets its own representative frequency while pointing back to the original as
 * parent. It also checks how several targets' expected line properties are combined into one.
 */
package alma.obsprep.bo.obsproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import alma.valuetypes.UserFrequency;

import org.junit.Test;

public class ScienceGoalTest {

	@Test
	public void keyTargetParameters() {
		ScienceGoal sg = ScienceGoal.createScienceGoal();
		TargetParameters first = sg.getKeyTargetParameters(); // created on demand
		assertEquals(1, sg.getTargetParametersCount());
		TargetParameters second = TargetParameters.createTargetParameters();
		sg.addTargetParameters(second);
		// Index 1 makes the added target the key one; setting index 0 afterwards switches back to
		// the target created on demand.
		sg.setKeyTargetParameters(1);
		assertSame(second, sg.getKeyTargetParameters());
		assertEquals(1, sg.getKeyTargetParametersPosition());
		sg.setKeyTargetParameters(0);
		assertSame(first, sg.getKeyTargetParameters());
		try {
			// Replacing the list with a single target must fail while the goal holds two; any
			// RuntimeException counts as a pass.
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
		// Setting the copy's frequency to 300 GHz must leave the original at 104 GHz, which proves
		// the two do not share the frequency object.
		copy.getSpectralSetupParameters().getRepresentativeFrequency().setContentInGHz(300);
		assertEquals(104, sg.getRepresentativeFrequency().getContentInGHz(), 1e-9);
		assertSame(sg, copy.getParentScienceGoal());
	}

	/** The narrowest line and the faintest line peak of the targets stand for the goal. */
	@Test
	public void consolidatedLineOfSeveralTargets() {
		ScienceGoal sg = TestProjects.goal(ObsProject.createObsProject(), 100, false);
		TargetParameters wide = sg.getTargetParameters(0), narrow = wide.deepCopy();
		sg.addTargetParameters(narrow);
		for (TargetParameters t : sg.getTargetParameters()) {
			// Each line width needs an observing frequency before it is given in km/s, because
			// UserFrequency converts velocity widths through that frequency and throws without it.
			t.getExpectedProperties().getExpectedLineWidth().setObservingFrequency(sg.getRepresentativeFrequency());
		}
		wide.getExpectedProperties().getExpectedLineWidth().setContentAndUnit(50, UserFrequency.USERUNIT_KM_S);
		narrow.getExpectedProperties().getExpectedLineWidth().setContentAndUnit(10, UserFrequency.USERUNIT_KM_S);
		wide.getExpectedProperties().getExpectedPeakLineFluxDensity().setContentAndUnit(2, "Jy");
		narrow.getExpectedProperties().getExpectedPeakLineFluxDensity().setContentAndUnit(1, "Jy");
		// Only the narrow target gets a continuum peak. The checks below compare line width and
		// line peak, where narrow has 10 km/s and 1 Jy against wide's 50 km/s and 2 Jy, so narrow
		// must supply both results.
		narrow.getExpectedProperties().getExpectedPeakFluxDensity().setContentAndUnit(5, "Jy");
		ExpectedPropertiesElements consolidated = sg.getConsolidatedExpectedProperties();
		assertEquals(10, consolidated.getExpectedLineWidth().getKms(), 1e-9);
		assertEquals(1, consolidated.getExpectedPeakLineFluxDensity().getContentInUnits("Jy"), 1e-9);
	}
}
