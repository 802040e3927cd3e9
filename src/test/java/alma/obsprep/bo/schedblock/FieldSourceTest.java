/*
 * Checks how a field source counts the targets that point at it: a source made on its own has a
 * null target list and a count of zero, and the test SB's source counts both its representative
 * target and one more added to it.
 */
package alma.obsprep.bo.schedblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.TestProjects;

import org.junit.Test;

public class FieldSourceTest {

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
		// The source at index 1 was made for the third target, so a count still at 1 shows that
		// detaching it from fs left that target alone.
		assertEquals(1, sb.getFieldSource()[1].getUsedCount());
	}
}
