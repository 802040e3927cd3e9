package alma.obsprep.bo.obsproject;

import alma.obsprep.bo.annotations.ObservingFrequency;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

/** Builds the projects the tests share. */
public final class TestProjects {

	private TestProjects() {
	}

	/**
	 * A continuum science goal on NGC 1068 at ghz in a new project's program, with its own
	 * ObsUnitSet: 1 arcsec resolution, 0.1 mJy; with the 7-m and total power arrays when aca.
	 */
	public static ScienceGoal goal(ObsProject project, double ghz, boolean aca) {
		ScienceGoal sg = ScienceGoal.createScienceGoal();
		project.getObsProgram().addAbstractScienceGoal(sg);
		TargetParameters t = TargetParameters.createTargetParameters();
		t.setSourceName("NGC1068");
		SkyCoordinates c = SkyCoordinates.createSkyCoordinates();
		c.setAbsoluteCoordinatesInDegInSystem(40.67, -0.013, SkyCoordinates.SYSTEM_ICRS);
		t.setSourceCoordinates(c);
		sg.addTargetParameters(t);
		// The one target just added becomes the key target, at position 0.
		sg.setKeyTargetParameters(0);
		SpectralSetupParameters ssp = sg.getSpectralSetupParameters();
		ssp.setSpectralType(SpectralSetupParameters.SpectralSetupTypeChoice.SINGLECONTINUUM);
		ssp.updateSingleContinuumWindows(Frequency.createFrequencyGHZ(ghz), Velocity.createVelocity(),
				ObservingFrequency.FrequencyType.SKY_FREQUENCY, CorrPolarization.DOUBLE);
		// The representative frequency sits 4 GHz above the continuum tuning: 100 gives 104, 230
		// gives 234, as the tests expect.
		ssp.setRepresentativeFrequency(Frequency.createFrequencyGHZ(ghz + 4));
		PerformanceParameters pp = sg.getPerformanceParameters();
		pp.getDesiredAngularResolution().setContentAndUnit(1.0, Angle.UNIT_ARCSEC);
		// A largest scale of 60 arcsec goes with the 7-m and total power arrays, 5 arcsec without
		// them.
		pp.getDesiredLargestScale().setContentAndUnit(aca ? 60.0 : 5.0, Angle.UNIT_ARCSEC);
		pp.getDesiredSensitivity().setContentAndUnit(0.1, "mJy");
		pp.setUseACA(aca);
		pp.setUseTP(aca);
		ObsUnitSet ous = ObsUnitSet.createObsUnitSet();
		// The set joins the plan before it is tied to the goal, so in a new project the goal's set
		// is the plan's first.
		project.getObsProgram().getObsPlan().addObsUnitSet(ous);
		sg.setObsUnitSet(ous);
		return sg;
	}

	/** An SB in the project's plan whose representative target observes a field source on the given source. */
	public static SchedBlock schedBlock(ObsProject project, String sourceName) {
		SchedBlock sb = SchedBlock.createSchedBlock();
		project.getObsProgram().getObsPlan().addSchedBlock(sb);
		FieldSource fs = sb.createFieldSource();
		fs.setSourceName(sourceName);
		// Every block made here has its source at the same position; only the name differs.
		fs.getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(83.63, 22.01, SkyCoordinates.SYSTEM_ICRS);
		Target t = sb.createTarget();
		t.setFieldSource(fs);
		// The block then has one target and one field source, each at index 0.
		sb.getSchedulingConstraints().setRepresentativeTarget(t);
		return sb;
	}
}
