/*
 * Generates SBs from goals built by TestProjects and checks them against the goal: which arrays
 * the blocks request, that each science SB observes the key target with the goal's spectral
 * windows, and that each block's time estimate lies between the integration time it holds and its
 * maximum over all executions. Generation writes the blocks into the goal's ObsUnitSet, and they
 * are read back from there.
 */
package alma.obsprep.services.generator.refactored;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TestProjects;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

public class ScienceGoalSchedBlockGeneratorTest {

	private static List<SchedBlock> generate(ScienceGoal sg) throws Exception {
		new ScienceGoalSchedBlockGenerator(sg, sg.getObsUnitSet(), true).generate();
		// The blocks are read back from the goal's ObsUnitSet after generation has filled it.
		return sg.getObsUnitSet().findSchedBlocks();
	}

	/** The SB observes the goal's key target with the goal's spectral windows. */
	private static void assertFromGoal(ScienceGoal sg, SchedBlock sb) {
		TargetParameters tp = sg.getKeyTargetParameters();
		// Only the first science target is compared with the goal's key target.
		FieldSource fs = sb.getScienceTargets().get(0).getFieldSource();
		assertEquals(tp.getSourceName(), fs.getSourceName());
		assertEquals(tp.getSourceCoordinates().getLongitude().getDegs(), fs.getSourceCoordinates().getLongitude().getDegs(), 1e-9);
		SpectralSpec ss = sb.getScienceTargets().get(0).getSpectralSpec();
		assertEquals(sg.getReceiverBand(), ss.getReceiverBand());
		// Both sides are sorted lists of GHz values, so windows and basebands may come in any
		// order but must hold the same centres.
		assertEquals(centres(Arrays.stream(sg.getSpectralSetupParameters().getScienceSpectralWindow()).map(w -> w.getCenterFrequency())),
				centres(Arrays.stream(ss.getBaseBand()).map(bb -> bb.getCenterFrequency())));
	}

	private static List<Double> centres(Stream<Frequency> frequencies) {
		return frequencies.map(Frequency::getContentInGHz).sorted().toList();
	}

	@Test
	public void singleField12mGoal() throws Exception {
		ScienceGoal sg = TestProjects.goal(ObsProject.createObsProject(), 100, false);
		List<SchedBlock> sbs = generate(sg);
		// A 100 GHz goal without ACA must give one block, on the 12-m array.
		assertEquals(1, sbs.size());
		assertEquals("TWELVE_M", sbs.get(0).getObsUnitControl().getArrayRequested());
		assertFromGoal(sg, sbs.get(0));
	}

	@Test
	public void goalNeeding7mAndTotalPower() throws Exception {
		// With aca true TestProjects asks for the 7-m and total power arrays and a 60 arcsec
		// largest scale, so three arrays must be requested.
		ScienceGoal sg = TestProjects.goal(ObsProject.createObsProject(), 230, true);
		List<SchedBlock> sbs = generate(sg);
		Set<String> arrays = sbs.stream().map(sb -> sb.getObsUnitControl().getArrayRequested()).collect(Collectors.toSet());
		assertEquals(Set.of("TWELVE_M", "SEVEN_M", "TP_ARRAY"), arrays);
		// Blocks whose name ends in "Amp Cal" are left out of the comparison with the goal.
		sbs.stream().filter(sb -> !sb.getName().endsWith("Amp Cal")).forEach(sb -> assertFromGoal(sg, sb));
	}

	/** Each block's estimate covers the on-source time and calibration scans of all its executions, within their maximum (6 executions on the 12-m array). */
	@Test
	public void blockTimesAgreeWithTheBlock() throws Exception {
		ScienceGoal sg = TestProjects.goal(ObsProject.createObsProject(), 230, true);
		// Ten times deeper than the 0.1 mJy from TestProjects, which lengthens the on-source time.
		sg.getPerformanceParameters().getDesiredSensitivity().setContentAndUnit(0.01, "mJy");
		for (SchedBlock sb : generate(sg)) {
			int executions = sb.getSchedBlockControl().getExecutionCount();
			// held is the execution count times the sum of each science target's first integration
			// time and each calibrator's default integration time.
			double held = executions * Stream.concat(sb.getScienceTargets().stream().map(t -> t.getScienceParametersList()[0].getIntegrationTime()),
					Arrays.stream(sb.getObservingParameters()).filter(CalibratorParameters.class::isInstance)
							.map(op -> ((CalibratorParameters) op).getDefaultIntegrationTime())).mapToDouble(Time::getSecs).sum();
			// maximum is the execution count times the per-execution maximum; a 1e-6 s slack on
			// both bounds allows for rounding, and the message reports all three values.
			double estimate = sb.getObsUnitControl().getEstimatedExecutionTime().getSecs(), maximum = executions * sb.getSchedBlockControl().getSBMaximumTime().getSecs();
			assertTrue(sb.getName() + ": " + held + " s held, estimate " + estimate + " s, maximum " + maximum + " s",
					held <= estimate + 1e-6 && estimate <= maximum + 1e-6);
		}
	}
}
