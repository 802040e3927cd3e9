/*
 * Checks the fields a ScienceGoalSummaryModel publishes for a goal. A subscriber records each
 * field id and value it is handed, and setting the document then shows the goal's name, its
 * coordinate system text and its 12 m extended configuration.
 */
package alma.obsprep.services.summaryfeedback;

import static org.junit.Assert.assertEquals;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TestProjects;
import alma.obsprep.guiutil.mvc.FieldID;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ScienceGoalSummaryModelTest {

	@Test
	public void summaryOfAGoal() {
		ScienceGoal sg = TestProjects.goal(ObsProject.createObsProject(), 100, false);
		sg.setName("Dust");
		Map<FieldID, Object> shown = new HashMap<>();
		ScienceGoalSummaryModel model = new ScienceGoalSummaryModel();
		// The subscriber must be in place before setDocument, or the values published by that call
		// would not be captured.
		model.subscribe((m, fid, value) -> shown.put(fid, value));
		model.setDocument(new ScienceGoalSummaryParameters(sg, 0));
		assertEquals("Dust", shown.get(ScienceGoalSummaryView.SGNAME));
		assertEquals("Ra,Dec ( ICRS )", shown.get(ScienceGoalSummaryView.SOURCE_COORD_TYPE));
		assertEquals("(C-4)", shown.get(ScienceGoalSummaryView.CONFIG_NAME_FOR_12M_EXTENDED));
	}
}
