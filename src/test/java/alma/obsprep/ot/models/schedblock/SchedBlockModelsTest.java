/*
 * Drives the schedule block and field source models with the string and flag values an editor
 * would send through update, then checks the business objects behind them. Block models are
 * pointed at their block with setDocument after construction. The last test parses an offset
 * through SkyCoordsModel.
 */
package alma.obsprep.ot.models.schedblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.TestProjects;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.editors.schedblock.FieldSourceEditor;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import org.junit.Test;

public class SchedBlockModelsTest {

	/**
	 * JUnit makes a new test instance per method, so each test edits its own Crab block.
	 */
	private final SchedBlock sb = TestProjects.schedBlock(ObsProject.createObsProject(), "Crab");

	@Test
	public void schedBlockEdits() {
		SchedBlockModel model = new SchedBlockModel(sb);
		model.setDocument(sb);
		// Values arrive as text, so "4" becomes an execution count of 4.
		model.update(null, FieldIDs.repeatCountFID, "4");
		// The maximum time is edited through its own sub-model, not through the block model.
		model.getSBMaximumTimeModel().update(null, FieldIDs.sbMaximumTimeValueFID, "45");
		assertEquals(4, sb.getSchedBlockControl().getExecutionCount());
		assertEquals(45, sb.getSchedBlockControl().getSBMaximumTime().getContent(), 0);
	}

	/** The defaults of a block follow its own edits, not the values of the next block shown. */
	@Test
	public void showingAnotherBlockKeepsTheEstimate() {
		sb.getSchedBlockControl().setExecutionCount(2);
		sb.getSchedBlockControl().setSBMaximumTime(Time.createTime(30, Time.UNIT_MIN));
		sb.getObsUnitControl().setEstimatedExecutionTime(Time.createTime(20, Time.UNIT_MIN));
		SchedBlockModel model = new SchedBlockModel(sb);
		model.setDocument(sb);
		// Switching the model to another block must leave the first block's estimate at the 20
		// minutes set above.
		model.setDocument(TestProjects.schedBlock(ObsProject.createObsProject(), "M87"));
		assertEquals(20, sb.getObsUnitControl().getEstimatedExecutionTime().getContentInUnits(Time.UNIT_MIN), 1e-9);
	}

	@Test
	public void fieldSourceEdits() {
		FieldSource fs = sb.getFieldSource()[0];
		FieldSourceModel model = new FieldSourceModel(fs);
		model.update(null, FieldSourceEditor.SOURCENAME_FID, "M1");
		model.update(null, FieldSourceEditor.VISIBLEMAGNITUDE_FID, "8.4");
		assertEquals("M1", fs.getSourceName());
		assertEquals(8.4, fs.getVisibleMagnitudeOrNull().getValue(), 0);
		// An empty string clears the magnitude to null rather than failing to parse.
		model.update(null, FieldSourceEditor.VISIBLEMAGNITUDE_FID, ""); // cleared
		assertNull(fs.getVisibleMagnitudeOrNull());
		// a source made a query and back gets its name again
		model.update(null, FieldSourceEditor.USE_QUERY_FID, true);
		model.update(null, FieldSourceEditor.USE_QUERY_FID, false);
		assertEquals("M1", fs.getSourceName());
	}

	/** Offsets are shown in degrees, so a sexagesimal offset is read in degrees, not hours. */
	@Test
	public void sexagesimalOffsetIsReadInDegrees() {
		SkyCoordinates offset = SkyCoordinates.createOffsetCoordinates();
		new SkyCoordsModel(offset).update(null, SkyCoordsModel.FID_LON, "0:00:30");
		// Read as degrees, 0:00:30 is 30 arcsec; read as hours it would be 30 s of time, or 450
		// arcsec.
		assertEquals(30, offset.getLongitude().getArcsec(), 1e-6);
	}
}
