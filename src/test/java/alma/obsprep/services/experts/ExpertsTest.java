/*
 * Checks two experts on goals from TestProjects: the band-to-band scheduling decision for a band 9
 * goal, which depends on which calibrator lies near the target's position, and the 12-m
 * configurations chosen for a range of angular resolution.
 */
package alma.obsprep.services.experts;

import static org.junit.Assert.assertEquals;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TestProjects;
import alma.obsprep.services.generator.refactored.DGCExpert;
import alma.obsprep.services.generator.refactored.DGCExpert.B2BSchedulingOutcome;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import java.util.List;
import java.util.Optional;

import org.junit.Test;

public class ExpertsTest {

	/** The band-to-band decision for a band 9, 0.02 arcsec goal at a position, from the catalogue stand-in. */
	private static B2BSchedulingOutcome bandToBand(double ra, double dec) {
		// The 650 GHz goal gets the position under test and a 0.02 arcsec resolution before the
		// expert decides.
		ScienceGoal sg = TestProjects.goal(ObsProject.createObsProject(), 650, false);
		sg.getKeyTargetParameters().getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(ra, dec, SkyCoordinates.SYSTEM_ICRS);
		sg.getPerformanceParameters().getDesiredAngularResolution().setContentAndUnit(0.02, Angle.UNIT_ARCSEC);
		return DGCExpert.getExpert(false).isB2BScheduled(sg, false);
	}

	@Test
	public void bandToBandOnlyFarFromABrightCalibrator() throws Exception {
		// beside 3C279: calibrated in band
		assertEquals(B2BSchedulingOutcome.SuitableInBandCalibratorFound, bandToBand(194.05, -5.79));
		// far from any bright one, beside the faint J0132-1654: calibrated at the lower reference frequency
		assertEquals(B2BSchedulingOutcome.Scheduled, bandToBand(23.18, -16.91));
	}

	@Test
	public void configurationForAnAngularResolution() throws Exception {
		ScienceGoal sg = TestProjects.goal(ObsProject.createObsProject(), 100, false);
		List<Configuration> fit = ConfigurationHelper.getConfigurationsForResolutionRange(100, RequestedArray.TWELVE_M, sg,
				Optional.empty(), 0.9, 1.1).getConfigurations();
		// The name is checked before the count, so a wrong first configuration is reported even if
		// more than one fits.
		assertEquals("C-4", fit.get(0).getName());
		assertEquals(1, fit.size());
	}
}
