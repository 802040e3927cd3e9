package alma.obsprep.services.experts;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.etc.ETCTimeCalculator.CorrelatorModeConversionEnum;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;

import java.util.List;
import java.util.Optional;

import lombok.NonNull;

/**
 * Answers the scheduling block generation's questions about a goal: the sensitivity and time of a
 * science target, the arrays and 12-m configurations it needs, and the science time of blocks.
 * One expert is kept per goal.
 */
public class SchedBlockExpert {

	public static class UnableToDetermine12mCompactConfiguration extends Exception {
		private static final long serialVersionUID = 5548263919624005216L;

		public UnableToDetermine12mCompactConfiguration(String message) {
			super(message);
		}
	}

	private final ScienceGoal goal;

	private SchedBlockExpert(ScienceGoal goal) {
		this.goal = goal;
	}

	/**
	 * The expert is stored on the goal and reused only if it was made for this very goal (by
	 * identity). Any other stored value is replaced.
	 */
	public static synchronized SchedBlockExpert getInstance(@NonNull ScienceGoal goal) {
		if (goal.getSchedBlockExpert() instanceof SchedBlockExpert e && e.goal == goal) {
			return e;
		}
		SchedBlockExpert e = new SchedBlockExpert(goal);
		goal.setSchedBlockExpert(e);
		return e;
	}

	/**
	 * The sensitivity a science target is to reach: the goal's (as a flux density), or, when the
	 * goal asks for a time instead, that which the time gives on its array.
	 */
	public Sensitivity calcAllocatedSensitivity() {
		PerformanceParameters pp = goal.getPerformanceParameters();
		// The key target is looked up only when the goal has targets.
		TargetParameters key = goal.getTargetParametersCount() > 0 ? goal.getKeyTargetParameters() : null;
		// A goal asking for time but without targets falls back to its desired sensitivity.
		if (pp.getNeedsMoreTime() && key != null) {
			try {
				Array array = goal.getPrincipalActualArray();
				// The time for one pointing on the principal array, then the sensitivity that time
				// reaches at the representative sky frequency.
				Time perPointing = goal.getTimeCalculator().singlePointOnSourceTime(array, key, true, CorrelatorModeConversionEnum.NoCorrelatorConversion);
				return goal.getTimeCalculator().singlePointOnSourceSensitivity(array, perPointing, key, goal.getRepresentativeFrequencyInSky(),
						CorrelatorModeConversionEnum.NoCorrelatorConversion);
			} catch (InvalidFrequencyException | SourceNeverVisibleException | InvalidObsProgramParametersException e) {
				// Wrapped unchecked, because this method declares no checked exceptions.
				throw new WizardSBGenerationException(e);
			}
		}
		// The desired sensitivity is in Jy and is shown in a friendlier unit.
		Sensitivity s = Sensitivity.createSensitivity(goal.getTimeCalculator().getDesiredSensitivityJy(), Sensitivity.UNIT_JY);
		return s.convertToFriendlyUnit();
	}

	private Time pointingTime(Array array) throws InvalidFrequencyException, SourceNeverVisibleException {
		// A goal without targets fails unchecked. InvalidObsProgramParametersException is wrapped;
		// the declared exceptions pass through.
		if (goal.getTargetParametersCount() == 0) {
			throw new WizardSBGenerationException("The goal " + goal.getName() + " has no target");
		}
		try {
			return goal.getTimeCalculator().singlePointOnSourceTime(array, goal.getKeyTargetParameters(), true,
					CorrelatorModeConversionEnum.NoCorrelatorConversion);
		} catch (InvalidObsProgramParametersException e) {
			throw new WizardSBGenerationException(e);
		}
	}

	/** The on-source time of one pointing of the goal's key target on the 12-m array. */
	public Time timeCalculate() throws InvalidFrequencyException, SourceNeverVisibleException {
		return pointingTime(Array.ARRAY_12M);
	}

	/** The on-source time of one pointing of the goal's key target on the 7-m array. */
	public Time timeCalculateACA() throws InvalidFrequencyException, SourceNeverVisibleException {
		return pointingTime(Array.ARRAY_7M);
	}

	/**
	 * Whether a goal that uses the 7-m array needs the total power array too: when its largest
	 * scale is beyond what the 7-m array recovers at the representative frequency and the band is
	 * offered on the total power array.
	 */
	public static boolean determineIfTPArrayIsToBeUsed(boolean useACA, @NonNull ScienceGoal goal) {
		if (!useACA) {
			return false;
		}
		ReceiverBand band = goal.getReceiverBand();
		try {
			// No total power antennas for the band means no total power array.
			if (band == null || AlmaCapabilities.getInstance().getNumAntennas(Array.ARRAY_TP, band) <= 0) {
				return false;
			}
			PerformanceParameters pp = goal.getPerformanceParameters();
			double las = pp.getDesiredLargestScale().getContentInUnits(Angle.UNIT_ARCSEC);
			// Compared in arcsec, at the representative frequency with its sky offset, in GHz.
			return las > Configuration.getACAConfiguration().getMaxRecoverableScale(pp.getRepresentativeFrequencyWithSkyOffset().getContentInGHz());
		} catch (ReceiverBand.ReceiverNotFoundException | Configuration.UnableToDetermineConfigurationException | IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * The 12-m configurations for a goal at a frequency: the one whose resolution is nearest the
	 * goal's and its compact partner when the goal's largest scale needs it.
	 */
	public static RequiredConfigurations getRecommended12mConfigurations(@NonNull ScienceGoal goal, @NonNull Frequency frequency)
			throws InvalidConfigurationParametersException {
		PerformanceParameters pp = goal.getPerformanceParameters();
		// Throws when no extended configuration suits the resolution and frequency.
		Configuration best = Configuration.getBestConfiguration(pp.getDesiredAngularResolution(), frequency, RequestedArray.TWELVE_M, goal);
		Optional<Configuration> compact = Optional.empty();
		if (Configuration.getIsSecondConfigurationRequired(best, pp.getDesiredLargestScale(), frequency, goal)) {
			try {
				// A missing partner leaves compact empty, and getTwelveMetreCompactConfig then
				// throws.
				compact = Optional.of(Configuration.getSecondCompactConfiguration(best));
			} catch (InvalidConfigurationParametersException e) {
				// the most compact configurations have no partner
			}
		}
		return new RequiredConfigurations(best, compact);
	}

	/** The science integration time of all science targets of a block. */
	public static IntTimeSource getTotalTOSForSB(@NonNull SchedBlock sb) {
		// A block without science targets gives zero.
		Time total = Time.createTimeSec(0);
		for (Target t : sb.getAllTargets(ScienceParameters.scienceParametersFilter)) {
			Optional<ScienceParameters> sp = t.getFirstScienceParameters();
			// Only a target's first science parameters count. Those without an integration time
			// are skipped.
			if (sp.isPresent() && sp.get().getIntegrationTime() != null) {
				total = total.plus(sp.get().getIntegrationTime().getTime());
			}
		}
		return IntTimeSource.of(total);
	}

	/** The scheduling blocks of the program of the project being worked on. */
	public static List<SchedBlock> getAllSBsInObsProgram() throws SchedBlock.UnableToFindParentScienceGoalException {
		try {
			// The active proposal's project; a proposal in no project is reported as the same
			// exception.
			ObsProject project = ObsProposal.getActive().getObsProject();
			if (project == null) {
				throw new SchedBlock.UnableToFindParentScienceGoalException("The proposal is in no project");
			}
			return project.getObsProgram().getObsPlan().findSchedBlocks();
		} catch (UnknownEntityException e) {
			// Only the message of the unknown entity error is carried over.
			throw new SchedBlock.UnableToFindParentScienceGoalException(e.getMessage());
		}
	}
}
