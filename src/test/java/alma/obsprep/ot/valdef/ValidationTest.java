package alma.obsprep.ot.valdef;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import alma.obsprep.bo.annotations.ObservingFrequency;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TestProjects;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.problems.Problem;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.Test;

public class ValidationTest {

	/**
	 * The exact texts of the three errors the first project must raise and the corrected project
	 * must not raise; a changed validator message breaks this test.
	 */
	private static final List<String> FAULTS = List.of("Proposal title cannot exceed 120 characters.",
			"SB Maximum time is not valid", "No spectral windows are defined!");

	/**
	 * Keeps only problems of error severity or worse, by description, so warnings are ignored and
	 * repeated messages count once.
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
		// 121 characters, one over the limit; the corrected title below has exactly 120, which
		// must pass.
		project.getObsProposal().setTitle("x".repeat(121));
		ScienceGoal sg = TestProjects.goal(project, 100, false);
		SpectralSetupParameters ssp = SpectralSetupParameters.createSpectralSetupParameters();
		// A fresh spectral line setup holds no windows, which the check below expects to be
		// flagged.
		ssp.setSpectralType(SpectralSetupParameters.SpectralSetupTypeChoice.SPECTRALLINE);
		sg.setSpectralSetupParameters(ssp);
		SchedBlock sb = TestProjects.schedBlock(project, "Crab");
		sb.getSchedBlockControl().setSBMaximumTime(Time.createTimeSec(0));
		// containsAll lets other errors appear too; only these three are required.
		assertTrue(errors(project).containsAll(FAULTS));

		project.getObsProposal().setTitle("x".repeat(120));
		ssp.setSpectralType(SpectralSetupParameters.SpectralSetupTypeChoice.SINGLECONTINUUM);
		ssp.updateSingleContinuumWindows(Frequency.createFrequencyGHZ(100), Velocity.createVelocity(),
				ObservingFrequency.FrequencyType.SKY_FREQUENCY, CorrPolarization.DOUBLE);
		sb.getSchedBlockControl().setSBMaximumTime(Time.createTimeMin(30));
		Set<String> errors = errors(project);
		// Each fault is the failure message, so a failing run names the fault still reported.
		FAULTS.forEach(f -> assertFalse(f, errors.contains(f)));
	}

	@Test
	public void newSchedBlockModeAgreesWithItsName() {
		ObsProject project = ObsProject.createObsProject();
		TestProjects.schedBlock(project, "Crab");
		DefaultProblemListModel plm = new DefaultProblemListModel();
		ValidatorSetFactory.createStandardValidatorSet().validate(project, plm);
		// Matched by substring, so any problem whose text mentions the mode name fails the test.
		plm.forEach(p -> assertFalse(p.getDescription(), p.getDescription().contains("consistent with mode name")));
	}
}
