package alma.obsprep.services.etc;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.NonOverlappingBandwidthCalculator;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.calibration.CalObs;
import alma.obsprep.services.calibration.CalType;
import alma.obsprep.services.etc.ETCTimeCalculator.CorrelatorModeConversionEnum;
import alma.obsprep.services.etc.editor.WaterVaporColumns;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.ConfigurationSet;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.ScienceGoalSchedBlockGenerator;
import alma.obsprep.services.generator.refactored.obsparams.CalibrationConfigurationHelper;
import alma.obsprep.services.generator.refactored.obsparams.CalibrationTimeQueryInterface.CalibrationTimeType;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.UserSensitivity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;

/**
 * The time estimate of a science goal. The on-source time of a pointing on the 12-m array is the
 * time the radiometer equation (ETCTimeCalculator) gives for the goal's sensitivity over its
 * sensitivity bandwidth; the 7-m array is to reach the surface brightness sensitivity of the most
 * compact 12-m configuration, the total power array observes the 7-m time times the
 * configuration's ACATP multiplier and the 12-m compact configuration the extended time times
 * its COMPACT12M multiplier. The total time is the on-source time times the policies' total to
 * science ratio, or the on-source time plus the calibrations (CalObs) when asked for. Times and
 * data rates of scheduling blocks come from the goal's generated blocks (or those of the OUS the
 * calculator is given).
 */
public class ObservingTimeCalculator {

	public static class UnableToCalculateTimeEstimateException extends Exception {
		private static final long serialVersionUID = 4400128411540939772L;

		public UnableToCalculateTimeEstimateException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	/** The calibrations whose times getOverheadTimes adds up. */
	public enum CalibrationOverheads {
		/**
		 * Each name must equal an ObsType constant: getOverheadTimes calls
		 * ObsType.valueOf(name()), which throws IllegalArgumentException for an unmatched name.
		 */
		BANDPASS, AMPLITUDE, PHASE, POINTING, ATMOSPHERIC, POLARIZATION
	}

	public static class Builder {
		private ScienceGoal scienceGoal;
		private ObsUnitSet obsUnitSet;
		/**
		 * False unless set, so by default blocks are generated when no OUS is given.
		 */
		private boolean noSBGeneration;

		public Builder scienceGoal(ScienceGoal value) {
			scienceGoal = value;
			return this;
		}

		/** The OUS whose scheduling blocks the block based times and rates use. */
		public Builder obsUnitSet(ObsUnitSet value) {
			obsUnitSet = value;
			return this;
		}

		/** Never generate blocks: only those of the OUS given are used. */
		public Builder noSBGeneration(boolean value) {
			noSBGeneration = value;
			return this;
		}

		public ObservingTimeCalculator build() {
			return new ObservingTimeCalculator(this);
		}
	}

	private final ScienceGoal goal;
	private final ObsUnitSet obsUnitSet;
	private final boolean noSBGeneration;

	public ObservingTimeCalculator(ScienceGoal goal) {
		this(new Builder().scienceGoal(goal));
	}

	public ObservingTimeCalculator(Builder builder) {
		// Only the goal is required. Without an OUS, block based methods generate blocks unless
		// noSBGeneration is set.
		if (builder.scienceGoal == null) {
			throw new IllegalArgumentException("A time calculator needs a science goal");
		}
		this.goal = builder.scienceGoal;
		this.obsUnitSet = builder.obsUnitSet;
		this.noSBGeneration = builder.noSBGeneration;
	}

	// ------------------------------------------------------------ sensitivity of one pointing

	private static double declination(TargetParameters tp) {
		// A missing or non-sidereal target is put at the site latitude, where it transits at the
		// zenith (elevation 90, airmass 1).
		if (tp == null || tp.getNonSiderealMotion()) {
			return SiteCharacteristics.getInstance().getObsLatitude().getDegs();
		}
		return tp.getSourceCoordinates().getICRSSkyCoordinates().getLatitude().getDegs();
	}

	private int antennas(Array array) {
		try {
			return AlmaCapabilities.getInstance().getNumAntennas(array, goal.getReceiverBand());
		} catch (ReceiverBand.ReceiverNotFoundException e) {
			return AlmaCapabilities.getInstance().getNominalNumAntennas(array);
		}
	}

	private int waterVapourColumn(TargetParameters tp, Frequency frequency, boolean useUserPWV) {
		// With useUserPWV, or with no target, the goal's recommended column is used; otherwise one
		// is chosen from frequency and declination.
		if (useUserPWV || tp == null) {
			return goal.getRecommendedWVCIndex();
		}
		return WaterVaporColumns.wvindexSelector(frequency, tp.getSourceCoordinates().getICRSSkyCoordinates().getLatitude(),
				Optional.ofNullable(goal.getReceiverBand()));
	}

	private ETCTimeCalculator etc(Array array, TargetParameters tp, Frequency frequency, boolean useUserPWV, CorrelatorModeConversionEnum conversion)
			throws InvalidFrequencyException, SourceNeverVisibleException {
		return new ETCTimeCalculator(array, antennas(array), frequency, declination(tp), waterVapourColumn(tp, frequency, useUserPWV), conversion);
	}

	/** The bandwidth (of one polarisation) the goal's sensitivity is asked for. */
	private Frequency sensitivityBandwidth(TargetParameters tp) {
		PerformanceParameters pp = goal.getPerformanceParameters();
		SpectralSetupParameters ssp = goal.getSpectralSetupParameters();
		// A spectral scan has no representative window, so both window based measures fall through
		// to the non-overlapping bandwidth.
		ScienceSpectralWindow w = ssp.isSpectralScan() ? null : ssp.getRepresentativeSpectralWindow();
		// Cases that have no usable window break out to the per-polarisation non-overlapping
		// bandwidth below.
		switch (pp.getDesiredSensitivityFrequencyMeasure()) {
			case PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_REPRESENTATIVEWINDOW:
				if (w != null) {
					return w.getEffectiveBandwidth();
				}
				break;
			case PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_FINESTRESOLUTION:
				if (w != null && w.getSpectralResolution() != null) {
					return w.getSpectralResolution();
				}
				break;
			case PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_USERDEFINED:
				// The copy is given the representative sky frequency before the conversion to Hz,
				// so the goal's stored width is left unchanged.
				UserFrequency width = pp.getSensitivityFrequencyWidthAsUF().deepCopy();
				width.setObservingFrequency(goal.getRepresentativeFrequencyInSky());
				return Frequency.createFrequency(width.getContentInUnits(Frequency.UNIT_HZ), Frequency.UNIT_HZ);
			default:
				break;
		}
		return NonOverlappingBandwidthCalculator.getCalculator(ssp, tp).calculatePerPoln();
	}

	/** The goal's sensitivity as a flux density (Jy; a temperature is taken over the desired beam). */
	public double getDesiredSensitivityJy() {
		PerformanceParameters pp = goal.getPerformanceParameters();
		// This is a copy for the same reason. A temperature is converted with a beam and
		// frequency; a missing or zero beam uses the desired angular resolution.
		UserSensitivity s = pp.getDesiredSensitivity().deepCopy();
		if (s.inTemperatureUnit()) {
			if (s.getBeamsize() == null || s.getBeamsize().isZero()) {
				s.setBeamsize(pp.getDesiredAngularResolution());
			}
			s.setObservingFrequency(goal.getRepresentativeFrequencyInSky());
		}
		return s.getContentInUnits(Sensitivity.UNIT_JY);
	}

	/** The sensitivity the 7-m array is to reach for a 12-m goal: that of the compact 12-m data per beam area. */
	private double sevenMetreSensitivityFactor() {
		try {
			// Only the first configuration set is considered.
			Optional<ConfigurationSet> set = Configuration.getConfigurationsToBeScheduled(goal, RequestedArray.TWELVE_M).stream().findFirst();
			Configuration aca = Configuration.getACAConfiguration();
			// With no set or no TM1 configuration, the 7-m array is asked for the 12-m sensitivity
			// itself (factor 1).
			if (set.isEmpty() || set.get().getTM1Configuration().isEmpty()) {
				return 1.0;
			}
			Optional<Configuration> tm2 = set.get().getTM2Configuration();
			Configuration compact = tm2.orElse(set.get().getTM1Configuration().get());
			// The noise allowed per beam grows with the beam area ratio (Bcompact / Baca)^2. For
			// example, 150 m against 50 m allows 9 times the 12-m noise.
			double factor = Math.pow(compact.getMaxBaseline() / aca.getMaxBaseline(), 2);
			if (tm2.isPresent()) {
				// A TM2 configuration observes COMPACT12M times longer and so is sqrt(multiplier)
				// more sensitive; a multiplier of 4 halves the factor.
				factor /= Math.sqrt(Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.COMPACT12M, goal));
			}
			return factor;
		} catch (InvalidObsProgramParametersException | Configuration.UnableToDetermineConfigurationException | RuntimeException e) {
			Log.logger(ObservingTimeCalculator.class).fine("No configurations for the 7-m sensitivity: " + e.getMessage());
			return 1.0;
		}
	}

	/** The sensitivity (Jy) of a pointing on the array that the goal asks for. */
	private double requiredSensitivityJy(Array array) {
		double s = getDesiredSensitivityJy();
		// A stand-alone ACA goal asks the 7-m array for the goal's own sensitivity.
		return array == Array.ARRAY_7M && !goal.isStandAloneACA() ? s * sevenMetreSensitivityFactor() : s;
	}

	/**
	 * The on-source time of one pointing of a target on an array (the total power array is given
	 * its 7-m time times the ACATP multiplier).
	 */
	public Time singlePointOnSourceTime(Array array, TargetParameters tp, boolean useUserPWV, CorrelatorModeConversionEnum conversion)
			throws InvalidFrequencyException, SourceNeverVisibleException, InvalidObsProgramParametersException {
		PerformanceParameters pp = goal.getPerformanceParameters();
		// Total power follows the 7-m time, including its sensitivity factor. The recursion tests
		// the given-time branch against the 7-m array.
		if (array == Array.ARRAY_TP) {
			return singlePointOnSourceTime(Array.ARRAY_7M, tp, useUserPWV, conversion)
					.multiply(Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACATP, goal));
		}
		// A time the user gives for the principal array is split evenly over all pointings, each
		// target counting at least one. For example, 2 h over targets of 3 and 1 pointings gives
		// 30 min each. Other arrays still use the radiometer equation.
		if (pp.getNeedsMoreTime() && array == goal.getPrincipalActualArray()) {
			int pointings = 0;
			for (TargetParameters t : goal.getTargetParameters()) {
				pointings += Math.max(1, t.getNumberOfPointings(array));
			}
			return pp.getDesiredTime().divide(Math.max(1, pointings));
		}
		Frequency frequency = goal.getRepresentativeFrequencyInSky();
		ETCTimeCalculator etc = etc(array, tp, frequency, useUserPWV, conversion);
		double seconds = etc.timeSeconds(requiredSensitivityJy(array), sensitivityBandwidth(tp).getContentInUnits(Frequency.UNIT_HZ),
				goal.getSpectralSetupParameters().getPolarizationFactor());
		// A zero sensitivity, bandwidth, polarisation factor or correlation count gives an
		// infinite time; that and NaN are reported instead of returned.
		if (Double.isInfinite(seconds) || Double.isNaN(seconds)) {
			throw new InvalidObsProgramParametersException("No sensitivity or bandwidth is set for " + goal.getName());
		}
		return Time.createTimeSec(seconds);
	}

	public Time getSinglePointOnSourceTime(Array array, TargetParameters tp, boolean useUserPWV) throws InvalidObsProgramParametersException {
		try {
			return singlePointOnSourceTime(array, tp, useUserPWV, CorrelatorModeConversionEnum.NoCorrelatorConversion);
		} catch (InvalidFrequencyException | SourceNeverVisibleException e) {
			throw new InvalidObsProgramParametersException(e.getMessage());
		}
	}

	/** The sensitivity after an on-source time at a frequency, over a bandwidth summed over the polarisation products. */
	public Sensitivity singlePointOnSourceSensitivity(Array array, Time time, TargetParameters tp, Frequency frequency, Frequency bandwidth,
			CorrelatorModeConversionEnum conversion) throws InvalidFrequencyException, SourceNeverVisibleException {
		// The polarisation count is 1 because the bandwidth given already sums the products. These
		// sensitivity methods always use the recommended water vapour column.
		return etc(array, tp, frequency, true, conversion).sensitivity(time, bandwidth, 1.0);
	}

	/** The sensitivity after an on-source time at a frequency, over the goal's sensitivity bandwidth and polarisations. */
	public Sensitivity singlePointOnSourceSensitivity(Array array, Time time, TargetParameters tp, Frequency frequency,
			CorrelatorModeConversionEnum conversion) throws InvalidFrequencyException, SourceNeverVisibleException {
		return etc(array, tp, frequency, true, conversion).sensitivity(time, sensitivityBandwidth(tp),
				goal.getSpectralSetupParameters().getPolarizationFactor());
	}

	// ------------------------------------------------------------ goal totals

	private boolean usesArray(Array array) {
		PerformanceParameters pp = goal.getPerformanceParameters();
		return switch (array) {
			case ARRAY_12M -> !goal.isStandAloneACA();
			// The 7-m array is used by a stand-alone ACA goal or by a 12-m goal that adds the ACA.
			case ARRAY_7M -> goal.isStandAloneACA() || pp.getUseACA();
			case ARRAY_TP -> pp.getUseTP();
		};
	}

	/** The on-source time of all pointings of all targets on an array (zero when the goal does not use it). */
	public Time getTotalOnSourceTime(Array array, boolean useUserPWV) throws InvalidObsProgramParametersException {
		Time total = Time.createTimeSec(0);
		if (!usesArray(array)) {
			return total;
		}
		// Total power pointings are counted as on the 7-m array, whose per-pointing time the total
		// power time is derived from.
		Array pointingArray = array == Array.ARRAY_TP ? Array.ARRAY_7M : array;
		for (TargetParameters tp : goal.getTargetParameters()) {
			total = total.plus(getSinglePointOnSourceTime(array, tp, useUserPWV).multiply(Math.max(1, tp.getNumberOfPointings(pointingArray))));
		}
		// each tuning is observed for the time; a time the goal gives is for all of them
		boolean givenTime = goal.getPerformanceParameters().getNeedsMoreTime() && array == goal.getPrincipalActualArray();
		return givenTime ? total : total.multiply(getNumberOfTunings());
	}

	public Time getTheoreticalOnSourceTimeForArray(Array array) throws InvalidObsProgramParametersException {
		return getTotalOnSourceTime(array, true);
	}

	/** The tunings the goal needs: those of a spectral scan or of its LO1 tunings, else one. */
	private int getNumberOfTunings() {
		SpectralSetupParameters ssp = goal.getSpectralSetupParameters();
		if (ssp.isSpectralScan()) {
			try {
				return Math.max(1, ssp.getSpectralScan().getTunings().getTunings().size());
			} catch (UnableToFindSolutionException e) {
				return 1;
			}
		}
		return goal.getLo1Tunings().isPresent() ? Math.max(1, goal.getLo1Tunings().get().size()) : 1;
	}

	private boolean isDGCScheduled() {
		try {
			// DGC applies only to a long baseline goal in one of the DGC B2B bands. A runtime
			// failure in that test counts as no DGC.
			return AlmaCapabilities.getInstance().getDGCB2BReceiverBands().contains(goal.getReceiverBand()) && goal.isLongBaseline();
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** The ratio of total to on-source time of the policies that applies to the goal on an array. */
	double getTotalToScienceRatio(Array array, boolean correctForExtendedConfigurations) {
		AlmaPolicies p = AlmaPolicies.getInstance();
		double ratio;
		// The branches are in priority order and only one base ratio is chosen; full polarisation
		// overrides 7-m, DGC and multiple tunings. Walsh switching then multiplies it, e.g. 2 *
		// 1.1 = 2.2.
		if (goal.isFullPolarization()) {
			ratio = p.getNominalTotalToSciencePolarizationRatio();
		} else if (array == Array.ARRAY_7M) {
			ratio = p.getNominalTotalToScienceACA7MRatio();
		} else if (array == Array.ARRAY_12M && correctForExtendedConfigurations && isDGCScheduled()) {
			ratio = p.getNominalTotalToScienceDGCRatio();
		} else if (getNumberOfTunings() > 1) {
			ratio = p.getNominalTotalToScienceMultipleTuningsRatio();
		} else {
			ratio = p.getNominalTotalToScienceRatio();
		}
		if (goal.getSpectralSetupParameters().isWalshSwitching()) {
			ratio *= p.getNominalTotalToWalshScienceRatio();
		}
		return ratio;
	}

	/** The total time (on source and overheads) on an array: for the 12-m array its extended configuration. */
	public Time getTotalRequestedTime(Array array) throws InvalidObsProgramParametersException {
		return getTotalRequestedTime(array, true);
	}

	public Time getTotalRequestedTime(Array array, boolean useUserPWV) throws InvalidObsProgramParametersException {
		return getTotalOnSourceTime(array, useUserPWV).multiply(getTotalToScienceRatio(array, true));
	}

	/**
	 * The time of the goal's block on an array (for the 12-m array that of its compact
	 * configuration when compact12m) as it is generated, of one execution or of all its executions
	 * when allExecutions: an execution takes its science time times the total to science ratio, at
	 * least that time with the block's calibration scans, and no longer than the nominal block.
	 */
	public Time getTotalRequestedTime(Array array, boolean useUserPWV, boolean compact12m, boolean allExecutions)
			throws InvalidObsProgramParametersException {
		try {
			for (SchedBlock sb : generateSBs(goal)) {
				// Only the first block matching the array and configuration is timed; total power
				// amplitude calibration blocks are skipped.
				if (arrayOf(sb) == array && sb.is12mCompactArraySB() == compact12m && !sb.isTotalPowerAmpcalSB()) {
					AlmaPolicies p = AlmaPolicies.getInstance();
					Time nominal = array == Array.ARRAY_TP ? p.getTPNominalSbLength() : p.getNominalSbLength();
					Time science = scienceTimeOfSB(sb, false);
					// For example, 30 min science at ratio 2 with 10 min of calibrations gives
					// max(60, 40) = 60 min, and a 50 min nominal block caps that at 50.
					Time execution = Time.max(science.multiply(getTotalToScienceRatio(array, true)), science.plus(calibrationTimeOfSB(sb)));
					execution = execution.isGreaterThan(nominal) ? nominal : execution;
					// An execution count below 1 is taken as 1.
					return allExecutions ? execution.multiply(Math.max(1, sb.getSchedBlockControl().getExecutionCount())) : execution;
				}
			}
		} catch (UnknownEntityException e) {
			throw new InvalidObsProgramParametersException(e.getMessage());
		}
		throw new InvalidObsProgramParametersException("No " + array + " block of " + goal.getName() + " to time");
	}

	/** The executions of a total time: blocks of the policies' nominal length. */
	int getNumberOfExecutions(Array array, Time total) {
		AlmaPolicies p = AlmaPolicies.getInstance();
		Time length = array == Array.ARRAY_TP ? p.getTPNominalSbLength() : p.getNominalSbLength();
		// The 1e-9 keeps an exact multiple from rounding up: exactly twice the nominal length
		// gives 2, not 3. Zero time still gives one execution.
		return (int) Math.max(1, Math.ceil(total.getContentInUnits(Time.UNIT_S) / length.getContentInUnits(Time.UNIT_S) - 1e-9));
	}

	private Optional<ConfigurationSet> firstConfigurationSet() throws InvalidObsProgramParametersException {
		return Configuration.getConfigurationsToBeScheduled(goal, RequestedArray.TWELVE_M).stream().findFirst();
	}

	/**
	 * The time in the compact 12-m configuration for a time in the extended one: times the
	 * COMPACT12M multiplier; zero when onlyWhenScheduled and the goal needs no compact
	 * configuration. perExecution gives that of one execution.
	 */
	public Time getTimeForSecond12mCompactArray(Time extendedTime, boolean onlyWhenScheduled, boolean perExecution)
			throws InvalidObsProgramParametersException {
		// With onlyWhenScheduled, a stand-alone ACA goal or one without a TM2 configuration gets
		// no compact time.
		if (onlyWhenScheduled && (goal.isStandAloneACA() || firstConfigurationSet().flatMap(ConfigurationSet::getTM2Configuration).isEmpty())) {
			return Time.createTimeSec(0);
		}
		Time compact = extendedTime.multiply(Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.COMPACT12M, goal));
		// The per-execution split uses the executions of the compact time itself at the 12-m
		// nominal block length.
		return perExecution ? compact.divide(getNumberOfExecutions(Array.ARRAY_12M, compact)) : compact;
	}

	/** The total time on an array over all its configurations (for the 12-m array extended plus compact). */
	public Time getRequestedTimeForAllConfigurations(Array array, boolean useUserPWV) throws InvalidObsProgramParametersException {
		Time total = getTotalRequestedTime(array, useUserPWV);
		// A zero 12-m total adds no compact time and looks up no configurations.
		if (array == Array.ARRAY_12M && total.getContentInUnits(Time.UNIT_S) > 0) {
			total = total.plus(getTimeForSecond12mCompactArray(total, true, false));
		}
		return total;
	}

	/** The configurations of an array the goal is observed in. */
	public int getNumberOfAntennaConfigurations(RequestedArray array) throws InvalidObsProgramParametersException {
		if (!usesArray(array.getArray())) {
			return 0;
		}
		if (array.isTM()) {
			// A TM request counts two configurations only when the first set has a TM2
			// configuration.
			return firstConfigurationSet().flatMap(ConfigurationSet::getTM2Configuration).isPresent() ? 2 : 1;
		}
		return 1;
	}

	/**
	 * The total time of the goal on all its arrays and configurations.
	 *
	 * @param withoutACA                        leave out the 7-m and total power arrays
	 * @param excludeCompact12m                 leave out the compact 12-m configuration
	 * @param withCalibrations                  on-source time plus the calibrations (CalObs) instead of the policies' ratios
	 * @param correctForExtendedConfigurations  apply the ratio of long baseline (DGC) observations
	 */
	public Time getTotalTimeForScienceGoal(boolean withoutACA, boolean excludeCompact12m, boolean withCalibrations,
			boolean correctForExtendedConfigurations) throws UnableToCalculateTimeEstimateException {
		try {
			Time total = Time.createTimeSec(0);
			for (Array array : Array.values()) {
				// withoutACA keeps only the 12-m array.
				if (withoutACA && array != Array.ARRAY_12M) {
					continue;
				}
				Time t;
				// With calibrations, each target's calibration overheads are added to the
				// on-source time, and the total to science ratio is not applied. Arrays the goal
				// does not use add zero.
				if (withCalibrations) {
					t = Time.createTimeSec(0);
					if (usesArray(array)) {
						for (TargetParameters tp : goal.getTargetParameters()) {
							t = t.plus(getOverheadTimes(true, EnumSet.allOf(CalibrationOverheads.class), array, tp));
						}
						t = t.plus(getTotalOnSourceTime(array, true));
					}
				} else {
					t = getTotalOnSourceTime(array, true).multiply(getTotalToScienceRatio(array, correctForExtendedConfigurations));
				}
				total = total.plus(t);
				// The compact time is derived from t, so it includes the overheads or the ratio.
				if (array == Array.ARRAY_12M && !excludeCompact12m && t.getContentInUnits(Time.UNIT_S) > 0) {
					total = total.plus(getTimeForSecond12mCompactArray(t, true, false));
				}
			}
			return total;
		} catch (InvalidObsProgramParametersException | RuntimeException e) {
			throw new UnableToCalculateTimeEstimateException("Unable to estimate the time of " + goal.getName() + ": " + e.getMessage(), e);
		}
	}

	// ------------------------------------------------------------ calibrations

	/**
	 * The time of calibrations of the observation of a target on an array: bandpass, amplitude,
	 * pointing and polarisation once per execution, the atmosphere every ten minutes on source and
	 * the phase calibrator every cycle of the calibration configuration.
	 */
	public Time getOverheadTimes(boolean useUserPWV, EnumSet<CalibrationOverheads> overheads, Array array, TargetParameters tp)
			throws InvalidObsProgramParametersException {
		// This is the on-source time of the target's pointings without the tuning factor that
		// getTotalOnSourceTime applies.
		Time onSource = getSinglePointOnSourceTime(array, tp, useUserPWV).multiply(Math.max(1, tp.getNumberOfPointings(array)));
		// Executions are counted from the total time, i.e. the on-source time times the ratio.
		int executions = getNumberOfExecutions(array, onSource.multiply(getTotalToScienceRatio(array, true)));
		double perExecution = onSource.getContentInUnits(Time.UNIT_S) / executions;
		double seconds = 0;
		try {
			for (CalibrationOverheads overhead : overheads) {
				// && binds tighter than ||: polarisation is skipped unless the goal is full
				// polarisation, and total power gets only atmospheric calibrations.
				if (overhead == CalibrationOverheads.POLARIZATION && !goal.isFullPolarization()
						|| array == Array.ARRAY_TP && overhead != CalibrationOverheads.ATMOSPHERIC) {
					continue;
				}
				// This relies on the CalibrationOverheads names matching ObsType constants.
				CalObs cal = CalObs.createCalObs(CalType.of(ObsType.valueOf(overhead.name())), goal);
				cal.setArray(array);
				// Without useUserPWV, the calibration is timed at the target's own water vapour
				// column; otherwise none is set here.
				if (!useUserPWV) {
					cal.setWvChoice(waterVapourColumn(tp, goal.getRepresentativeFrequencyInSky(), false));
				}
				cal.configure();
				double each = cal.calTime().getContentInUnits(Time.UNIT_S);
				seconds += switch (overhead) {
					// One atmosphere calibration per interval of on-source time, plus one at the
					// start of each execution. For example, 1500 s per execution at a 600 s
					// interval gives ceil(2.5) + 1 = 4.
					case ATMOSPHERIC -> each * (Math.ceil(perExecution / CalObs.ATMOSPHERIC_INTERVAL_S) + 1) * executions;
					// Phase calibrations are counted the same way, per cycle of the calibration
					// configuration.
					case PHASE -> each * (Math.ceil(perExecution / phaseCycleSeconds()) + 1) * executions;
					default -> each * executions;
				};
			}
		} catch (InvalidFrequencyException | SourceNeverVisibleException e) {
			throw new InvalidObsProgramParametersException(e.getMessage());
		}
		return Time.createTimeSec(seconds);
	}

	/** The phase calibration cycle of the goal's configuration and band (calibration configuration). */
	private double phaseCycleSeconds() {
		try {
			// A goal with no TM1 configuration throws NoSuchElementException here, which is caught
			// below.
			Configuration c = goal.isStandAloneACA() ? Configuration.getACAConfiguration()
					: firstConfigurationSet().flatMap(ConfigurationSet::getTM1Configuration).orElseThrow();
			return CalibrationConfigurationHelper.getTime(CalibrationTimeType.CYCLETIME, CalibrationConfigurationHelper.getInstance()
					.getCalibrationParameters(c, ObsType.PHASE, alma.obsprep.bo.enumerations.CorrelatorType.BL, goal.getReceiverBand().getNumber(),
							goal.getSpectralSetupParameters().isWalshSwitching())).getContentInUnits(Time.UNIT_S);
		} catch (Exception e) {
			Log.logger(ObservingTimeCalculator.class).fine("No phase cycle time in the calibration configuration: " + e.getMessage());
			return CalObs.DEFAULT_PHASE_CYCLE_S;
		}
	}

	// ------------------------------------------------------------ scheduling blocks

	/** The scheduling blocks of a goal: those of the OUS given, else newly generated for a copy of the goal. */
	public List<SchedBlock> generateSBs(ScienceGoal scienceGoal) throws InvalidObsProgramParametersException, UnknownEntityException {
		// An OUS given overrides both the argument's goal and noSBGeneration.
		if (obsUnitSet != null) {
			return obsUnitSet.findSchedBlocks();
		}
		if (noSBGeneration) {
			throw new UnknownEntityException("No scheduling blocks are given for " + scienceGoal.getName());
		}
		// Blocks are generated for a deep copy attached to a new OUS, so the goal passed is not
		// given that OUS. Without an OUS, every call generates the blocks again.
		ScienceGoal copy = scienceGoal.deepCopy();
		ObsUnitSet ous = ObsUnitSet.createObsUnitSet();
		copy.setObsUnitSet(ous);
		new ScienceGoalSchedBlockGenerator(copy, ous, false).generate();
		return ous.findSchedBlocks();
	}

	private static Array arrayOf(SchedBlock sb) {
		return Array.getArray(sb.getObsUnitControl().getArrayRequested());
	}

	/** The science integration time of all targets of a block (each target's time times its pointings) over its executions. */
	private static Time scienceTimeOfSB(SchedBlock sb, boolean allExecutions) {
		Time total = Time.createTimeSec(0);
		for (Target t : sb.getAllTargets(ScienceParameters.scienceParametersFilter)) {
			Optional<ScienceParameters> sp = t.getFirstScienceParameters();
			// A target with no science parameters or no integration time adds nothing.
			if (sp.isPresent() && sp.get().getIntegrationTime() != null) {
				total = total.plus(sp.get().getIntegrationTime().getTime());
			}
		}
		return allExecutions ? total.multiply(Math.max(1, sb.getSchedBlockControl().getExecutionCount())) : total;
	}

	/** The integration time of the calibrations a block holds, each once. */
	private static Time calibrationTimeOfSB(SchedBlock sb) {
		Time total = Time.createTimeSec(0);
		for (ObservingParameters op : sb.getObservingParameters()) {
			// Each calibrator parameter set counts once, however many scans use it.
			if (op instanceof CalibratorParameters cp && cp.getDefaultIntegrationTime() != null) {
				total = total.plus(cp.getDefaultIntegrationTime());
			}
		}
		return total;
	}

	/** The time of all executions of a block: its science time times the total to science ratio of its goal and array. */
	public static Time getExecutionTimeForSB(SchedBlock sb, ScienceGoal goal) {
		// The ratio comes from a calculator for the goal alone, which does no block lookups.
		return scienceTimeOfSB(sb, true).multiply(new ObservingTimeCalculator(goal).getTotalToScienceRatio(arrayOf(sb), true));
	}

	/** The science integration time of the blocks of an array (of all their executions when allExecutions). */
	public Time getTotalArraySBScienceIntegrationTime(boolean allExecutions, Array array)
			throws InvalidObsProgramParametersException, UnknownEntityException {
		Time total = Time.createTimeSec(0);
		for (SchedBlock sb : generateSBs(goal)) {
			if (arrayOf(sb) == array) {
				total = total.plus(scienceTimeOfSB(sb, allExecutions));
			}
		}
		return total;
	}

	/** The on-source time of one pointing of a target in its block: science time over all executions per pointing. */
	private static Time singlePointTimeInSB(TargetParameters tp, SchedBlock sb) {
		for (Target t : sb.getAllTargets(ScienceParameters.scienceParametersFilter)) {
			TargetParameters observed = t.getFieldSource().getTargetParameters();
			// Matching also by source name is needed because generated blocks refer to the deep
			// copy's target parameters, not the goal's.
			if (observed == tp || observed != null && observed.getSourceName().equals(tp.getSourceName())) {
				Time time = t.getFirstScienceParameters().map(sp -> sp.getIntegrationTime().getTime()).orElse(Time.createTimeSec(0));
				// The total over all executions is divided by the pointings. For example, 600 s, 3
				// executions and 6 pointings give 300 s.
				return time.multiply(Math.max(1, sb.getSchedBlockControl().getExecutionCount()))
						.divide(Math.max(1, t.getFieldSource().getNumberOfPointings()));
			}
		}
		throw new NoSuchElementException("The block " + sb.getName() + " does not observe " + tp.getSourceName());
	}

	/** The on-source time of a pointing of a target as scheduled in the goal's block on an array. */
	public Time singlePointOnSourceTimeFromSB(TargetParameters tp, Array array) throws InvalidObsProgramParametersException, UnknownEntityException {
		for (SchedBlock sb : generateSBs(goal)) {
			// Compact 12-m blocks are skipped; the first other block that observes the target
			// gives the time.
			if (arrayOf(sb) == array && !sb.is12mCompactArraySB()) {
				try {
					return singlePointTimeInSB(tp, sb);
				} catch (NoSuchElementException e) {
					// another block
				}
			}
		}
		throw new UnknownEntityException("No " + array + " block observes " + tp.getSourceName());
	}

	/** The on-source time of a pointing of a target in its block of a map by source name (NoSuchElementException when it has none). */
	public Time singlePointOnSourceTimeFromSB(TargetParameters tp, Map<String, SchedBlock> targetSBMapping) {
		SchedBlock sb = targetSBMapping.get(tp.getSourceName());
		if (sb == null) {
			throw new NoSuchElementException("No block observes " + tp.getSourceName());
		}
		return singlePointTimeInSB(tp, sb);
	}

	// ------------------------------------------------------------ data rates

	private Phase1DataRateCalculator dataRates() throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
		try {
			return new Phase1DataRateCalculator(generateSBs(goal));
		} catch (InvalidObsProgramParametersException | UnknownEntityException | RuntimeException e) {
			throw new Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException("No scheduling blocks for the data rates: " + e.getMessage());
		}
	}

	private static RequestedArray requested(Array array) {
		return switch (array) {
			case ARRAY_12M -> RequestedArray.TWELVE_M;
			case ARRAY_7M -> RequestedArray.SEVEN_M;
			case ARRAY_TP -> RequestedArray.TP;
		};
	}

	public Map<SpectralSpec, DataRate> getInstantaneousSpectralSpecBasedDataRates(RequestedArray array)
			throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
		return dataRates().getInstantaneousSpectralSpecBasedDataRates(array);
	}

	public List<Phase1DataRateCalculator.SpectralSpecDataRate> getInstantaneousBaseBandBasedDataRates(RequestedArray array)
			throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
		return dataRates().getInstantaneousBaseBandBasedDataRates(array);
	}

	/** The highest data rate of the science spectral specs (of all spectral specs when includeCalibrations). */
	public DataRate getPeakDataRate(Array array, boolean includeCalibrations) throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
		Map<SpectralSpec, DataRate> rates = getInstantaneousSpectralSpecBasedDataRates(requested(array));
		DataRate peak = DataRate.createDataRate(0, DataRate.UNIT_MB_S);
		for (Map.Entry<SpectralSpec, DataRate> e : rates.entrySet()) {
			// The peak starts at 0 MB/s, so an empty map gives zero.
			if ((includeCalibrations || isScienceSpectralSpec(e.getKey())) && e.getValue().isGreaterThan(peak)) {
				peak = e.getValue();
			}
		}
		return peak;
	}

	private static boolean isScienceSpectralSpec(SpectralSpec ss) {
		// A spec whose parent is not a block counts as science.
		SchedBlock sb = ss.getParent() instanceof SchedBlock b ? b : null;
		return sb == null || sb.getAllTargets(ScienceParameters.scienceParametersFilter).stream().anyMatch(t -> t.getSpectralSpec() == ss);
	}

	/** The data rate averaged over the science observation time: each science spectral spec weighted by its targets' integration times. */
	public DataRate getAverageDataRate(Array array) throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
		Map<SpectralSpec, DataRate> rates = getInstantaneousSpectralSpecBasedDataRates(requested(array));
		double weighted = 0, time = 0;
		List<SpectralSpec> seen = new ArrayList<>();
		for (SpectralSpec ss : rates.keySet()) {
			// Specs outside a block have no targets to weight them and are skipped.
			if (!(ss.getParent() instanceof SchedBlock sb) || seen.contains(ss)) {
				continue;
			}
			seen.add(ss);
			for (Target t : sb.getAllTargets(ScienceParameters.scienceParametersFilter)) {
				if (t.getSpectralSpec() == ss) {
					// A target with no science parameters has zero weight.
					double seconds = t.getFirstScienceParameters().map(sp -> sp.getIntegrationTime().getTime().getContentInUnits(Time.UNIT_S)).orElse(0.0);
					weighted += rates.get(ss).getContentInUnits(DataRate.UNIT_MB_S) * seconds;
					time += seconds;
				}
			}
		}
		// With no science time the rate is 0, not NaN.
		return DataRate.createDataRate(time > 0 ? weighted / time : 0, DataRate.UNIT_MB_S);
	}

	/** The data volume of the goal on an array: the average data rate over the total time of all configurations. */
	public StorageVolume getDataVolume(Array array) throws InvalidObsProgramParametersException {
		DataRate rate;
		try {
			rate = getAverageDataRate(array);
		} catch (Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException e) {
			throw new InvalidObsProgramParametersException(e.getMessage());
		}
		// The time includes the compact 12-m configuration and the overhead ratio.
		double seconds = getRequestedTimeForAllConfigurations(array, true).getContentInUnits(Time.UNIT_S);
		// MB/s times seconds gives MB, and / 1e3 gives decimal GB: 10 MB/s for 3600 s is 36 GB.
		return StorageVolume.createStorageVolume(rate.getContentInUnits(DataRate.UNIT_MB_S) * seconds / 1e3, StorageVolume.UNIT_GB);
	}
}
