package alma.obsprep.services.generator.refactored;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.obsproject.NonOverlappingBandwidthCalculator;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.Frequency;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import lombok.NonNull;

/**
 * Decides whether and how a goal's phases are calibrated by differential gain calibration: band to
 * band (the calibrator observed in a lower band) or by bandwidth switching (the calibrator observed
 * with a wider bandwidth).
 */
public abstract class DGCExpert {

	/** The strategies: none, band to band or bandwidth switching. */
	public enum DGCTypeEnum {
		None, DGCBandToBand, DGCBandwidthSwitching
	}

	/** Whether band to band calibration is done, and why. */
	public enum B2BSchedulingOutcome {
		NotScheduled, Scheduled, ScienceGoalConfigurationIncompatible, UseBWSW, FailedToCommunicateWithCalibratorServer,
		NoCalibratorFoundInCatalogue, SuitableInBandCalibratorFound, B2BWeakCalibratorFound, UnuseableB2BCalibratorFound;

		/** Scheduled, with a weak calibrator, or by default when the catalogue cannot be asked. */
		public boolean isB2BToBeScheduled() {
			// A catalogue failure schedules band to band by default, unlike bandwidth switching.
			return this == Scheduled || this == B2BWeakCalibratorFound || this == FailedToCommunicateWithCalibratorServer;
		}
	}

	/** Whether bandwidth switching is done, and why. */
	public enum BWSWSchedulingOutcome {
		NotScheduled, Scheduled, ScienceGoalConfigurationIncompatible, FailedToCommunicateWithCalibratorServer,
		NoCalibratorFoundInCatalogue, BWSWWeakCalibratorFound;

		public boolean isBWSWToBeScheduled() {
			// A catalogue failure does not schedule bandwidth switching.
			return this == Scheduled || this == BWSWWeakCalibratorFound;
		}
	}

	/** The bandwidth (per polarization) of a bandwidth switching calibration. */
	protected static final Frequency BWSW_CALIBRATION_BANDWIDTH = Frequency.createFrequencyGHZ(7.5);

	/**
	 * Every strategy except None.
	 */
	protected static final Set<DGCTypeEnum> allDGCStrategies = EnumSet.of(DGCTypeEnum.DGCBandToBand, DGCTypeEnum.DGCBandwidthSwitching);

	/** The bands that band to band calibration serves. */
	protected final Collection<ReceiverBand> dgcB2BLegalBands = new HashSet<>(AlmaCapabilities.getInstance().getDGCB2BReceiverBands());

	/** The expert for the extended (or, with isTM2, the compact) 12-m configuration. */
	public static DGCExpert getExpert(boolean isTM2) {
		// Both configurations use the online calibrator expert.
		return new DGCOnlineCalibratorExpert(isTM2);
	}

	public abstract boolean isDGCScheduled(ScienceGoal scienceGoal, boolean ignoreOverride);

	public abstract Set<DGCTypeEnum> resolveWhichDGCStrategyToUse(ScienceGoal userDefinedScienceGoal, RequestedArray array,
			Optional<SBGeneratorTemplate.SchedBlockType> sbType, Set<DGCTypeEnum> requestedDGCOutcomes,
			Optional<EnumSet<SBGeneratorTemplate.SBGenerationSchema>> sbGenerationContext);

	public abstract B2BSchedulingOutcome isB2BScheduled(ScienceGoal clusteredScienceGoal, boolean hasUserOverriddenDGCStrategy);

	public abstract BWSWSchedulingOutcome isBWSWScheduled(ScienceGoal clusteredScienceGoal, boolean hasUserOverriddenDGCStrategy);

	protected abstract B2BSchedulingOutcome isB2BRequirementsMet(ScienceGoal scienceGoal);

	public abstract BWSWSchedulingOutcome isBWSWRequirementsMet(ScienceGoal scienceGoal);

	/**
	 * The strategy a goal needs (None when it needs none): band to band when it is to be
	 * scheduled, else bandwidth switching when that is. With ignoreOverride the user's nomination
	 * of the calibrators does not count.
	 */
	public Set<DGCTypeEnum> dgcObservingStrategiesRequired(@NonNull ScienceGoal scienceGoal, boolean ignoreOverride) {
		// The override flag passed on is the inverse of ignoreOverride: ignoring the override
		// means treating the goal as not overridden.
		B2BSchedulingOutcome b2b = isB2BScheduled(scienceGoal, !ignoreOverride);
		// Band to band takes precedence. Bandwidth switching is not asked when band to band is to
		// be scheduled.
		if (b2b.isB2BToBeScheduled()) {
			return EnumSet.of(DGCTypeEnum.DGCBandToBand);
		}
		// UseBWSW short-circuits, so isBWSWScheduled is only called for the other outcomes.
		if (b2b == B2BSchedulingOutcome.UseBWSW || isBWSWScheduled(scienceGoal, !ignoreOverride).isBWSWToBeScheduled()) {
			return EnumSet.of(DGCTypeEnum.DGCBandwidthSwitching);
		}
		// The result always holds exactly one strategy, never an empty set.
		return EnumSet.of(DGCTypeEnum.None);
	}

	/**
	 * Bandwidth switching can help a goal observed in a differential gain calibration configuration
	 * whose windows cover less than the switching bandwidth.
	 */
	protected boolean isNonOverlappingBandwidthBWSWCompliant(@NonNull ScienceGoal scienceGoal) {
		try {
			// Copied so that retainAll leaves the returned configurations untouched. The result
			// keeps only extended configurations that are also DGC ones.
			Set<Configuration> configurations = new HashSet<>(Configuration.getConfigurationsToBeScheduled(scienceGoal).getExtendedConfigurations());
			configurations.retainAll(Configuration.getDGCConfigurations());
			if (configurations.isEmpty()) {
				return false;
			}
		} catch (InvalidObsProgramParametersException e) {
			// Parameters that do not give configurations mean not compliant.
			return false;
		}
		Frequency bandwidth = NonOverlappingBandwidthCalculator.getCalculator(scienceGoal.getSpectralSetupParameters(),
				scienceGoal.getKeyTargetParameters()).calculatePerPoln();
		// Strictly less: exactly 7.5 GHz per polarization is not compliant, 5.6 GHz is.
		return bandwidth.isLessThan(BWSW_CALIBRATION_BANDWIDTH);
	}
}
