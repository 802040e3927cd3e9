/*
 * Runs the standard validator set over small projects built with TestProjects and checks the
 * problem descriptions it reports. The first test breaks a proposal title, a block's maximum time
 * and a spectral setup at once, then repairs all three and checks that each message is gone. The
 * others check that a fresh block reports no mode-name mismatch and that pointing targets far to
 * the south fail their elevation limit.
 */
package alma.obsprep.ot.valdef;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import alma.obsprep.bo.annotations.ObservingFrequency;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TestProjects;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.OpticalPointingParameters;
import alma.obsprep.bo.schedblock.RadiometricPointingParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.problems.Problem;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.Test;

public class ValidationTest {

	/**
	 * These are the exact descriptions the validators give for the three faults built in the first
	 * test. Matching is by full string, so a change of wording breaks the test.
	 */
	private static final List<String> FAULTS = List.of("Proposal title cannot exceed 120 characters.",
			"SB Maximum time is not valid", "No spectral windows are defined!");

	/**
	 * Collects descriptions of problems at error level or worse into a set, so warnings are
	 * dropped and repeated messages count once.
	 */
	private static Set<String> errors(ObsProject project) {
		DefaultProblemListModel plm = new DefaultProblemListModel();
		ValidatorSetFactory.createStandardValidatorSet().validate(project, plm);
		return StreamSupport.stream(plm.spliterator(), false).filter(Problem::isErrorOrWorse)
				.map(Problem::getDescription).collect(Collectors.toSet());
	}

	@Test
	public void faultsOfProposalSchedBlockAndSpectralSetup() throws Exception {
		ObsProject project = ObsProject.createObsProject();
		// 121 characters is one past the 120 limit.
		project.getObsProposal().setTitle("x".repeat(121));
		ScienceGoal sg = TestProjects.goal(project, 100, false);
		SpectralSetupParameters ssp = SpectralSetupParameters.createSpectralSetupParameters();
		ssp.setSpectralType(SpectralSetupParameters.SpectralSetupTypeChoice.SPECTRALLINE);
		sg.setSpectralSetupParameters(ssp);
		SchedBlock sb = TestProjects.schedBlock(project, "Crab");
		// A zero maximum time is reported as not valid.
		sb.getSchedBlockControl().setSBMaximumTime(Time.createTimeSec(0));
		assertTrue(errors(project).containsAll(FAULTS));

		// Exactly 120 characters passes, so the limit is inclusive.
		project.getObsProposal().setTitle("x".repeat(120));
		ssp.setSpectralType(SpectralSetupParameters.SpectralSetupTypeChoice.SINGLECONTINUUM);
		// Single continuum windows at 100 GHz give the setup spectral windows, which clears the
		// no-windows error.
		ssp.updateSingleContinuumWindows(Frequency.createFrequencyGHZ(100), Velocity.createVelocity(),
				ObservingFrequency.FrequencyType.SKY_FREQUENCY, CorrPolarization.DOUBLE);
		sb.getSchedBlockControl().setSBMaximumTime(Time.createTimeMin(30));
		Set<String> errors = errors(project);
		FAULTS.forEach(f -> assertFalse(f, errors.contains(f)));
	}

	@Test
	public void newSchedBlockModeAgreesWithItsName() {
		ObsProject project = ObsProject.createObsProject();
		TestProjects.schedBlock(project, "Crab");
		DefaultProblemListModel plm = new DefaultProblemListModel();
		ValidatorSetFactory.createStandardValidatorSet().validate(project, plm);
		// Checks every problem, not only errors, for the mode-name message.
		plm.forEach(p -> assertFalse(p.getDescription(), p.getDescription().contains("consistent with mode name")));
	}

	@Test
	public void pointingTargetFarSouthOfTheSiteIsBelowItsElevationLimit() {
		// At latitude -23 deg a source at dec -89 deg culminates at 24 deg elevation.
		for (ObservingParameters p : List.of(RadiometricPointingParameters.createRadiometricPointingParameters(),
				OpticalPointingParameters.createOpticalPointingParameters())) {
			ObsProject project = ObsProject.createObsProject();
			Target t = TestProjects.schedBlock(project, "Crab").getTarget(0);
			// Highest elevation is 90 - |latitude - dec| = 90 - |-23 - (-89)| = 24 deg, below the
			// 30 deg limit set further down.
			t.getFieldSource().getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(83.63, -89.0,
					SkyCoordinates.SYSTEM_ICRS);
			t.addObservingParameters(p);
			// Each parameter type holds its own elevation limit, and the returned Angle is changed
			// in place.
			Angle limit = p instanceof RadiometricPointingParameters
					? ((RadiometricPointingParameters) p).getElevationLimit()
					: ((OpticalPointingParameters) p).getElevationLimit();
			limit.setContentAndUnit(30.0, Angle.UNIT_DEG);
			// p.toString() names which parameter type failed.
			assertTrue(p.toString(), errors(project).contains("Target declination is never above the specified elevation limit"));
		}
	}
}
