/*
 * Saves a project to bytes with the exporter and reads it back with the importer, then checks that
 * values set on the project, the proposal, a science goal and an SB come back unchanged. It also
 * checks that references survive: the goal to its ObsUnitSet in the plan, and the SB's target to
 * its field source.
 */
package alma.obsprep.ot.persistence;

import static org.junit.Assert.assertEquals;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TestProjects;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.SchedBlock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class ImpexFactoryTest {

	@Test
	public void savedProjectOpensWithTheSameValues() throws Exception {
		ObsProject project = ObsProject.createObsProject();
		project.setProjectName("Test project");
		project.getObsProposal().setTitle("Dust in NGC 1068");
		TestProjects.goal(project, 230, false).setName("Continuum");
		TestProjects.schedBlock(project, "Crab").getSchedBlockControl().setExecutionCount(3);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImpexFactory.getInstance().exportObsProject(project, out);
		ObsProject opened = ImpexFactory.getInstance().importObsProject(new ByteArrayInputStream(out.toByteArray()));

		assertEquals(project.getEntityID(), opened.getEntityID());
		assertEquals("Test project", opened.getProjectName());
		assertEquals("Dust in NGC 1068", opened.getObsProposal().getTitle());
		ScienceGoal sg = opened.getObsProgram().getAbstractScienceGoalScienceGoal()[0];
		assertEquals("Continuum", sg.getName());
		assertEquals("NGC1068", sg.getKeyTargetParameters().getSourceName());
		// TestProjects sets the representative frequency 4 GHz above the continuum frequency, so
		// the 230 GHz goal stores 234.
		assertEquals(234, sg.getRepresentativeFrequency().getContentInGHz(), 1e-9);
		assertEquals(0.1, sg.getPerformanceParameters().getDesiredSensitivity().getContentInUnits("mJy"), 1e-12);
		// The single-continuum setup built by TestProjects holds four windows, and all four must
		// come back.
		assertEquals(4, sg.getSpectralSetupParameters().getScienceSpectralWindowCount());
		// After import the goal's ObsUnitSet must match the plan's first one, so the link between
		// them is restored.
		assertEquals(sg.getObsUnitSet(), opened.getObsProgram().getObsPlan().getObsUnitSet(0));
		SchedBlock sb = opened.getObsProgram().getObsPlan().getSchedBlock(0);
		assertEquals(3, sb.getSchedBlockControl().getExecutionCount());
		FieldSource fs = sb.getFieldSource()[0];
		assertEquals("Crab", fs.getSourceName());
		assertEquals(22.01, fs.getSourceCoordinates().getLatitude().getDegs(), 1e-12);
		// Likewise the target's field source must match the SB's first field source after import.
		assertEquals(fs, sb.getTarget(0).getFieldSource());
	}
}
