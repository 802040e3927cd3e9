package alma.obsprep.bo.schedblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.TestProjects;

import org.junit.Test;

public class FieldSourceTest {

	@Test
	public void visibleMagnitudeIsOneSourceProperty() {
		FieldSource fs = FieldSource.createFieldSource();
		assertNull(fs.getVisibleMagnitudeOrNull());
		assertEquals(0, fs.getSourcePropertyCount()); // reading adds nothing
		fs.setVisibleMagnitude(12.5);
		fs.setVisibleMagnitude(11.0);
		assertEquals(1, fs.getSourcePropertyCount());
		assertEquals(11.0, fs.getVisibleMagnitudeOrNull().getValue(), 0);
	}

	@Test
	public void targetsUsingTheSource() {
		FieldSource loose = FieldSource.createFieldSource();
		assertNull(loose.getTargetList());
		assertEquals(0, loose.getUsedCount());
		SchedBlock sb = TestProjects.schedBlock(ObsProject.createObsProject(), "Crab");
		FieldSource fs = sb.getFieldSource()[0];
		sb.createTarget().setFieldSource(fs);
		sb.createTarget().setFieldSource(sb.createFieldSource());
		assertEquals(2, fs.getUsedCount());
		fs.detachFrom(sb.getTarget(2)); // not this source's target: kept
		assertEquals(1, sb.getFieldSource()[1].getUsedCount());
	}

	@Test
	public void newFieldPatternRemembersTheOldOne() {
		FieldSource fs = FieldSource.createFieldSource();
		FieldPattern point = fs.setDefaultFieldPattern();
		fs.setFieldPattern(FieldPattern.createFieldPattern(FieldPattern.FieldPatternType.RECTANGLE));
		assertSame(point, fs.getOldFieldPattern());
		fs.setFieldPattern(null);
		assertSame(point, fs.getOldFieldPattern());
	}
}
