/*
 * Picks and prepares the SpectralSpec for one observing intent of a scheduling block. A worker,
 * ACA or BL depending on the array and a system property, builds a map of candidate specs keyed by
 * this class's string constants. The factory then chooses an entry by obs type and
 * single-continuum mode and fills in dump, channel-average and integration durations from
 * SchedBlockTimingExpert, rounded by CorrelatorExpert. Walsh 90-degree and total-power
 * configuration may follow. Chosen specs are modified in place, except the TP amplitude spec,
 * which is replaced by a topocentric copy; the SBGenerationContext supplies array, goal,
 * configuration and VLBI flag.
 */
package alma.obsprep.services.generator.refactored.spectralspec;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.observatorycharacteristics.timings.CorrelatorType;
import alma.observatorycharacteristics.timings.DivisionModeType;
import alma.observatorycharacteristics.timings.SchedBlockTimingExpert;
import alma.observatorycharacteristics.timings.SchedBlockTimingExpert.UnableToDetermineTimingsException;
import alma.observatorycharacteristics.timings.SchedBlockTimingsXMLReader.InvalidOTCOnfigurationException;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.FrequencySetup;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.DGCExpert;
import alma.obsprep.services.generator.refactored.DGCExpert.DGCTypeEnum;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.DataRate;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.xml.bind.JAXBException;

import lombok.NonNull;

public class SpectralSpecFactory {
	/**
	 * Keys into the map from SpectralSpecWorker.getSpectralSpecGroup(); TDM_PHASE is also read
	 * directly by getTDMPhaseSpectralSpec and by the calibrator path when tdm is true.
	 */
	public static final String TDM_PHASE = "TDMPhase";
	static final String DELAY = "DELAY";
	private static final String TDMATM = "TDMATM";
	static final String FOCUS = "FOCUS";
	static final String POINTING = "POINTING";
	static final String SCIENCE = "SCIENCE";
	/**
	 * Set once by the constructor; every lookup reads the array, goal, configuration and VLBI flag
	 * from it.
	 */
	private SBGenerationContext sbContext = null;
	/**
	 * DGC_REF_B2B is chosen when the strategy is DGCBandToBand, DGC_REF_BWSW for any other
	 * strategy.
	 */
	public static final String DGC_REF_BWSW = "DGC_BWSW";
	public static final String DGC_REF_B2B = "DGC_B2B";
	
	private final TotalPowerSpectralSpecFactory totalPowerSpectralSpecFactory = new TotalPowerSpectralSpecFactory();
	
	/**
	 * While None, each DGC reference lookup derives the strategy from the science goal; any other
	 * value set through the setter overrides that, and the lookup itself never writes this field.
	 */
	private DGCTypeEnum DGCCalibratorReturnType = DGCTypeEnum.None;

	public SpectralSpecFactory(@NonNull SBGenerationContext sbContext) {
		this.sbContext = sbContext;
	}

	/**
	 * Convenience overload that takes the obs type from the target and wraps the target for the TP
	 * configuration step.
	 */
	public SpectralSpec getSpectralSpec(@NonNull SpectralSetupParameters ssp, @NonNull Velocity v, @NonNull
			TargetWithIntent target) {
		return getSpectralSpec(ssp, v, target.getObsType(), Optional.of(target));
	}

	public SpectralSpec getSpectralSpec(@NonNull SpectralSetupParameters ssp, @NonNull Velocity v, @NonNull
			ObsType obsType,
			Optional<TargetWithIntent> target) {

		// A new worker is created on every call, so the candidate map is rebuilt each time rather
		// than cached.
		SpectralSpecWorker sSpecWorker = getSpectralSpecWorker(ssp, v);
		return getSpectralSpecFromMap(sSpecWorker.getSpectralSpecGroup(), obsType, ssp, target);
	}


	private SpectralSpec getSpectralSpecFromMap(Map<String, SpectralSpec> ssHash, @NonNull ObsType obsType,
												@NonNull SpectralSetupParameters ssp,
												@NonNull Optional<TargetWithIntent> target) {
		RequestedArray array = this.sbContext.getArray();
		// Single-continuum goals take a separate route, except DGC reference, which always goes
		// through the general switch below.
		if (ssp.isSingleContinuum() && !obsType.equals(ObsType.DGCREFERENCE)) {
			// Example: a single-continuum goal in the HiRes correlator mode goes to the general
			// path with FDM timing; any other single-continuum mode goes to getTDMSpectralSpec.
			boolean hiRes = ssp.isSingleContinuum()
					&& ssp.getSingleContinuumCorrelatorMode()
					.equals(SpectralSetupParameters.SINGLECONTINUUMCORRELATORMODE_HIGHRES);

			if (hiRes) {
				return getSpectralSpec(ssHash, obsType, false, ssp, target);
			} else {
				// If the goal is single continuum but is not HiRes,
				// then all observing modes are treated as TDM.
				return getTDMSpectralSpec(ssHash, obsType, array, ssp, target);
			}
		}

		// (DGCReference is handled in getSpectralSpec)
		// All other observing modes use FDM as opposed to TDM
		return getSpectralSpec(ssHash, obsType, false, ssp, target);
	}

	/**
	 * Looks up the spec for the obs type, computes its timings in place and, on the TP array,
	 * hands it to the total-power factory. If the needed key is absent the spec is null and the
	 * timing step fails on it, except for the DGC branch.
	 */
	private SpectralSpec getSpectralSpec(@NonNull Map<String, SpectralSpec> spectralSpecMap, @NonNull ObsType obsType,
										 boolean tdm, @NonNull SpectralSetupParameters ssp, @NonNull Optional<TargetWithIntent>
												 target) {
		SpectralSpec spectralSpec = null;
		@NonNull RequestedArray array = this.sbContext.getArray();
		boolean tp = RequestedArray.TP.equals(array);
		// now handle the obsType
		if (ObsType.DELAY.equals(obsType) && tp) {
			spectralSpec = spectralSpecMap.get(DELAY);
			calculateTDMTimeAndDurations(true, spectralSpec, this.sbContext);
		} else {
			switch (obsType) {
			case AMPLITUDE:
			case BANDPASS:
			case PHASE:
				// Amplitude, bandpass and phase share the calibrator path with Walsh configuration
				// allowed.
				spectralSpec = this.getCalibratorSpectralSpec(spectralSpecMap, tdm, obsType, array, true);
				break;
			case DGCREFERENCE:		
				spectralSpec = this.getDGCReferenceSpectralSpec(spectralSpecMap, ssp);
				break;
			case ATMOSPHERIC:
				// Atmospheric specs always get TDM timings, whatever the tdm flag.
				spectralSpec = spectralSpecMap.get(TDMATM);
				calculateTDMTimeAndDurations(true, spectralSpec, this.sbContext);
				break;
			case FOCUS:
				// Interferometric arrays reuse the POINTING spec for focus; Walsh is allowed here,
				// unlike focus on the single-continuum TDM path.
				spectralSpec = tp ? spectralSpecMap.get(FOCUS)
						: spectralSpecMap.get(POINTING);
				calculateTDMTimeAndDurations(true, spectralSpec, this.sbContext);
				break;
			case POINTING:
				spectralSpec = spectralSpecMap.get(POINTING);
				// Pointing passes false, so Walsh configuration is never applied to pointing
				// specs.
				calculateTDMTimeAndDurations(false, spectralSpec, this.sbContext);
				break;
			default:
				spectralSpec = spectralSpecMap.get(SCIENCE);
				// Science and any other obs type use the SCIENCE key; the FDM path may itself
				// switch to TDM timing for a pure-TDM BL spec.
				if (tdm) {
					calculateTDMTimeAndDurations(true, spectralSpec, this.sbContext);
				} else {
					calculateFDMTimeAndDurations(true, spectralSpec);
				}
			}
		}
		// Runs for every obs type on the TP array, including DGC reference and calibrator specs,
		// after the timings are set.
		if (tp) {
			totalPowerSpectralSpecFactory.configureTPSpectralSpec(spectralSpec, obsType, ssp, target);
		}
		return spectralSpec;
	}

	/**
	 * Returns the DGC reference spec without computing any timings for it.
	 */
	private SpectralSpec getDGCReferenceSpectralSpec(@NonNull Map<String, SpectralSpec> spectralSpecMap,
													 @NonNull SpectralSetupParameters ssp) {
		SpectralSpec dgcSpectralSpec = null;

		// The derived strategy is not stored in the field, so DGCExpert is consulted again on
		// every call while the field is None.
		if (this.DGCCalibratorReturnType.equals(DGCTypeEnum.None)) {
			//Determine the DGCCalibratorReturnType if it hasn't been set
			@NonNull
			ScienceGoal sg = ssp.getScienceGoal();
			Set<DGCTypeEnum> strategies = DGCExpert.getExpert(this.sbContext.isTM2SB()).dgcObservingStrategiesRequired(sg, false);
			// A strategy set containing None cannot be mapped to a reference spec, so generation
			// stops.
			if (strategies.contains(DGCTypeEnum.None)) {
				//Should never be the case here
				throw new WizardSBGenerationException("The DGC reference calibrator strategy should be either B2B|BWSW");
			}
			// If both strategies are required, band-to-band wins.
			if (strategies.contains(DGCTypeEnum.DGCBandToBand)) {
				dgcSpectralSpec = spectralSpecMap.get(DGC_REF_B2B);
			} else {
				dgcSpectralSpec = spectralSpecMap.get(DGC_REF_BWSW);
			}
		} else {
			//Default to the value we were given
			if (this.DGCCalibratorReturnType.equals(DGCTypeEnum.DGCBandToBand)) {
				dgcSpectralSpec = spectralSpecMap.get(DGC_REF_B2B);
			} else {
				dgcSpectralSpec = spectralSpecMap.get(DGC_REF_BWSW);
			}
		}
		// The assert only fires with assertions enabled; otherwise a missing key returns null.
		assert dgcSpectralSpec != null;
		return dgcSpectralSpec;
	}

	/**
	 * Long-baseline specific: revisits the integration duration selection.
	 *
	 * The data rate limit is checked against the 'instantaneous' data rate, that is before the infinite time
	 * average is applied and not the 'final' data rate.
	 */
	private void optimiseIntegrationTimeForLongBaselineSpectralSpecs(@NonNull SpectralSpec spectralSpec) {
		
		// Non-TM arrays return without changes.
		if (this.sbContext.getArray().isTM()) {
			//As a Pre-requisite we need to know the '12-Meter Configuration' so get at that now...
			Configuration config12m = this.sbContext.getConfiguration();
			// A missing 12-m configuration is logged and then aborts generation rather than
			// skipping the optimisation.
			if (config12m == null) {
				Log.logger(SpectralSpecFactory.class).warning("A valid configuration should be specified for the 12-m array");
				throw new WizardSBGenerationException("A valid configuration should be specified for the 12-m array");
			}
			
			if (!config12m.isLongBaselineConfiguration()) {
				//We only need to change the integration duration if we have a long-baseline configuration
				return;
			}

			//Ensure that the data rate has been calculated for this SpectralSpec
			AbstractCorrelatorConfiguration corrConfig = spectralSpec.getCorrelatorConfiguration();
			// The data rate is refreshed first so the instantaneous rate read next reflects the
			// current correlator settings.
			corrConfig.getDataRateCalculator().updateDataRateForConfig(corrConfig, this.sbContext.getArray().getControlBlockArray());
			
			//Now we can begin the optimisation...
			@NonNull
			DataRate dataRate = spectralSpec.getInstantaneousDataRate();
			// Limit in MB/s from observatory policies, compared against the instantaneous rate.
			double dataRateLimitMBPS = AlmaPolicies.getInstance().getWarning12mDataRateMBPS();
			assert(dataRate.isGreaterThan(DataRate.createDataRate()));
			assert(dataRateLimitMBPS > 0.0);
			
			if (corrConfig instanceof BLCorrelatorConfiguration) {
				
				BLCorrelatorConfiguration blCorConfig = (BLCorrelatorConfiguration) corrConfig;
				double channelAverageDurationSecs = blCorConfig.getChannelAverageDuration().getContentInUnits(Time.UNIT_S);
				CorrelatorExpert correlatorExpert = CorrelatorExpert.getInstance(corrConfig.getCorrelatorType());
				
				//Standard 12-meter behaviour: the correlator is set to 2-second integrations
				double integrationDurationSecs = correlatorExpert.calcIntegrationDurationInsecs(2.016d, channelAverageDurationSecs);
				blCorConfig.setIntegrationDuration(Time.createTime(integrationDurationSecs, Time.UNIT_S));	
				blCorConfig.getDataRateCalculator().updateDataRateForConfig(corrConfig, this.sbContext.getArray().getControlBlockArray());

				// Only one step up is tried: after switching to 3.024 s the rate is recomputed but
				// not checked again.
				if (spectralSpec.getInstantaneousDataRate().isGreaterThan(DataRate.createDataRate(dataRateLimitMBPS, DataRate.UNIT_MB_S))) {
					//Set the integration time to 3-seconds
					integrationDurationSecs = correlatorExpert.calcIntegrationDurationInsecs(3.024d, channelAverageDurationSecs);
					blCorConfig.setIntegrationDuration(Time.createTime(integrationDurationSecs, Time.UNIT_S));
					
					//Update the data rate to reflect the change in integration duration
					blCorConfig.getDataRateCalculator().updateDataRateForConfig(corrConfig, this.sbContext.getArray().getControlBlockArray());
				}
				
			} else {
				// On TM arrays a non-BL correlator configuration is an error here.
				throw new WizardSBGenerationException("Expected a BL correlator configuration when optimising the integration duration");
			}
		}
		
	}

	/**
	 * @param restSS the source spectral spec frequency frame
	 * @return a topocentric frequency frame SpectralSpec
	 */
	static SpectralSpec convertToTopo(@NonNull SpectralSpec restSS) {
		// Works on a deep copy so the map's rest-frame spec stays unchanged; the velocity is
		// copied separately.
		SpectralSpec topoSS = restSS.deepCopy();
		topoSS.setSourceVelocity(restSS.getSourceVelocity().deepCopy());
		Velocity restVelocity = restSS.getSourceVelocity();
		//convert BBCFreq to the topo frame
		for (AbstractBaseBandConfig bbConfig : topoSS.getBaseBandConfig()) {
			// Each baseband centre frequency is Doppler-shifted with the rest spec's source
			// velocity.
			bbConfig.setCenterFrequency(restVelocity.dopplerShift(bbConfig.getCenterFrequency()));
		}
		//Set frequency reference to topocentric
		topoSS.getFrequencySetup().setDopplerReference(FrequencySetup.DOPPLERREFERENCE_TOPO);
		topoSS.setName(topoSS.getName()+" (topo)");
		//recalculate the correlator setup, then the correlator sideband
		topoSS.calculateCorrelatorSetup(Velocity.createVelocity());
		topoSS.getCorrelatorConfiguration().updateSideband();

		return topoSS;
	}				
	
	/**
	 * Fills TDM timings for BL or ACA correlators from SchedBlockTimingExpert, then optionally
	 * applies Walsh 90-degree configuration. Timing-lookup exceptions are rethrown as
	 * WizardSBGenerationException.
	 */
	public static void calculateTDMTimeAndDurations(boolean applyWalsh, SpectralSpec spectralSpec, SBGenerationContext sbContext) throws
			WizardSBGenerationException {
		/*
		 * We need to know if we are dealing with a baseline or aca correlator
		 */

		boolean isBLCorr = spectralSpec.isBLSpectralSpec();
		SchedBlockTimingExpert.SchedBlockTimingExpertBuilder builder = SchedBlockTimingExpert.builder();
		builder.correlatorType(isBLCorr ? CorrelatorType.BL : CorrelatorType.ACA);
		builder.divisionMode(DivisionModeType.TDM);
		// The timing lookup is always made with Walsh disabled; Walsh settings are applied
		// separately after the timings are set.
		builder.isWalshEnabled(Optional.of(false));
		builder.isVLBI(Optional.of(sbContext.isVLBI()));
		// flag ACA single continuum goals with FDM and full polarization
		builder.isSingleContinuumFDMHiRes(Optional.of(isACAWithSingleContinuumWithFDMAndFullPolarizationFlag(sbContext, spectralSpec.isBLSpectralSpec())));
		SchedBlockTimingExpert.CorrelatorTimings timings = null;

		try {
			timings = builder.build().findCorrelatorTimings();
		} catch (JAXBException | InvalidOTCOnfigurationException | UnableToDetermineTimingsException e) {
			throw new WizardSBGenerationException(e);
		}
		// Dump duration is passed in milliseconds and the other two values in seconds, matching
		// setCorrelatorTimings.
		setCorrelatorTimings(spectralSpec, timings.dumpDuration().getms(), timings.channelAverage().getSecs(), timings.integrationDuration().getSecs());
		// Walsh configuration needs both the caller's applyWalsh and the goal's Walsh-switching
		// flag.
		if (applyWalsh && sbContext.getGoal().getSpectralSetupParameters().isWalshSwitching())
		{
			Walsh90DegConfiguratorFactory.getConfigurator(spectralSpec.getAbstractCorrelatorConfiguration())
					.configureSpectralSpec(sbContext, spectralSpec);
		}

	}

	/**
	 * Example: an ACA spec for a single-continuum goal that is not TDM and is full polarisation
	 * gives true; any BL spec, a TDM single-continuum goal or a non-full-polarisation goal gives
	 * false.
	 */
	private static boolean isACAWithSingleContinuumWithFDMAndFullPolarizationFlag(@NonNull SBGenerationContext sbContext, boolean isBL) {
		ScienceGoal goal = sbContext.getGoal();
		return !isBL && goal.isSingleContinuum() && !goal.getSpectralSetupParameters().isSingleContinuumTDM() && goal.isFullPolarization();
	}

	/**
	 * Chooses among three timing routines by correlator type and pure-TDM status, then applies
	 * Walsh if both the goal flag and applyWalsh are set.
	 */
	private void calculateFDMTimeAndDurations(boolean applyWalsh, SpectralSpec spectralSpec) throws WizardSBGenerationException {
		boolean walshSwitching = sbContext.getGoal().getSpectralSetupParameters().isWalshSwitching();
		/*
		 * We need to know if we are dealing with a baseline or aca correlator
		 */
		boolean isBLCorr = spectralSpec.isBLSpectralSpec();
		if (isBLCorr) {
			// A BL spec that is pure TDM is timed as TDM, passing on the same applyWalsh flag.
			if (spectralSpec.isPureTDM()) {
				calculateTDMTimeAndDurations(applyWalsh, spectralSpec, this.sbContext);
			} else {
				setBLCorrelatorNo90DWSFDMTimes(spectralSpec);
			}
		} else {
			setACACorrelatorFDMTimes(spectralSpec);
		}
		if (walshSwitching && applyWalsh) {
			Walsh90DegConfiguratorFactory.getConfigurator(spectralSpec.getAbstractCorrelatorConfiguration())
					.configureSpectralSpec(sbContext, spectralSpec);
		}

	}

	private void setACACorrelatorFDMTimes(@NonNull SpectralSpec spectralSpec) {
		SchedBlockTimingExpert.SchedBlockTimingExpertBuilder builder = SchedBlockTimingExpert.builder();
		builder.correlatorType(CorrelatorType.ACA);
		builder.divisionMode(DivisionModeType.FDM);
		builder.isWalshEnabled(Optional.of(false));
		builder.isVLBI(Optional.of(sbContext.isVLBI()));

		// An ACA spec that is pure TDM is looked up with TDM division mode, replacing the FDM set
		// above.
		if (spectralSpec.isPureTDM()) {
			builder.divisionMode(DivisionModeType.TDM);
		}
		// flag ACA single continuum goals with FDM and full polarization
		builder.isSingleContinuumFDMHiRes(Optional.of(isACAWithSingleContinuumWithFDMAndFullPolarizationFlag(sbContext, spectralSpec.isBLSpectralSpec())));

		try {
			SchedBlockTimingExpert.CorrelatorTimings timings = builder.build().findCorrelatorTimings();
			setCorrelatorTimings(spectralSpec, timings.dumpDuration().getms(), timings.channelAverage().getSecs(), timings.integrationDuration().getSecs());
		} catch (JAXBException | InvalidOTCOnfigurationException | UnableToDetermineTimingsException e) {
			throw new WizardSBGenerationException(e);
		}
	}

	/**
	 * BL FDM timing with Walsh off in the lookup, followed by the long-baseline check.
	 */
	private void setBLCorrelatorNo90DWSFDMTimes(@NonNull SpectralSpec ss) {
		SchedBlockTimingExpert.SchedBlockTimingExpertBuilder builder = SchedBlockTimingExpert.builder();
		builder.correlatorType(CorrelatorType.BL);
		builder.divisionMode(DivisionModeType.FDM);
		builder.isWalshEnabled(Optional.of(false));
		builder.isVLBI(Optional.of(sbContext.isVLBI()));

		SchedBlockTimingExpert.CorrelatorTimings timings = null;

		try {
			timings = builder.build().findCorrelatorTimings();
		} catch (JAXBException | InvalidOTCOnfigurationException | UnableToDetermineTimingsException e) {
			throw new WizardSBGenerationException(e);
		}

		setCorrelatorTimings(ss, timings.dumpDuration().getms(), timings.channelAverage().getSecs(), timings.integrationDuration().getSecs());

		//There are cases where the integration duration needs to change from the default value
		this.optimiseIntegrationTimeForLongBaselineSpectralSpecs(ss);
	}

	private SpectralSpec getCalibratorSpectralSpec(Map<String, SpectralSpec> spectralSpecMap, boolean tdm, ObsType obsType, RequestedArray array, boolean applyWalsh) {
		// tdm selects TDM_PHASE, otherwise SCIENCE. TP amplitude gets fixed timings of 1000 ms
		// dump, 0.1 s channel average and 0.1 s integration, then is replaced by a topocentric
		// copy, so the caller receives an object other than the map entry.
		SpectralSpec spectralSpec = (tdm) ? spectralSpecMap.get(TDM_PHASE) : spectralSpecMap.get(SCIENCE);
		// overwrite the correlator parameter
		if (RequestedArray.TP.equals(array) && ObsType.AMPLITUDE.equals(obsType)) {
			// Pure TP obs
			setCorrelatorTimings(spectralSpec, 1000.0, 0.1, 0.1);
			// convert to the topocentric frame
			spectralSpec = convertToTopo(spectralSpec);
		} else if (tdm) {
			// TDM calibrator timing passes applyWalsh through.
			calculateTDMTimeAndDurations(applyWalsh, spectralSpec, this.sbContext);
		} else {
			// FDM calibrator timing passes applyWalsh through.
			calculateFDMTimeAndDurations(applyWalsh, spectralSpec);
		}
		return spectralSpec;
	}

	/**
	 * Single-continuum route for goals not in HiRes mode: every obs type gets TDM timings, with
	 * Walsh disabled only for focus and pointing.
	 */
	private SpectralSpec getTDMSpectralSpec(@NonNull Map<String, SpectralSpec> ssHash, @NonNull ObsType obsType,
											@NonNull RequestedArray array, SpectralSetupParameters ssp, @NonNull
													Optional<TargetWithIntent> target)  {
		SpectralSpec spectralSpec;
		boolean walshEnabled = true;
		switch (obsType) {
		case FOCUS:
			walshEnabled = false;
			spectralSpec = (RequestedArray.TP.equals(array)) ? ssHash.get(FOCUS)
					: ssHash.get(POINTING);
			break;
		case POINTING:
			spectralSpec = ssHash.get(POINTING);
			walshEnabled = false;
			break;
		default:

			// As in the general path, only the TP array uses the DELAY spec; everything else gets
			// SCIENCE.
			if (obsType.equals(ObsType.DELAY) && RequestedArray.TP.equals(array)) {
				spectralSpec = ssHash.get(DELAY);
			} else {
				spectralSpec = ssHash.get(SCIENCE);

			}
		}
		calculateTDMTimeAndDurations(walshEnabled, spectralSpec, this.sbContext);
		// TP configuration runs after the TDM timings, mirroring the general path.
		if (RequestedArray.TP.equals(array)) {
			totalPowerSpectralSpecFactory.configureTPSpectralSpec(spectralSpec, obsType, ssp, target);
		}
		return spectralSpec;
	}

	/**
	 * Selects the worker that builds the candidate map. Non-TP arrays always get the BL worker.
	 */
	private SpectralSpecWorker getSpectralSpecWorker(@NonNull SpectralSetupParameters ssp, @NonNull Velocity v) {
		if (this.sbContext.getArray() == RequestedArray.TP) {
			// use the system property to determine which worker to use for TP arrays
			String s = System.getProperty("UseBLCorrForAca", "false");

			// Example: a UseBLCorrForAca value of "FALSE" or an unset property keeps the ACA
			// worker; "true" or any other value selects the BL worker.
			if (s.equalsIgnoreCase("false")) // Use ACASpectralSpecWorker as default, BL for any other value
				return new ACASpectralSpecWorker(ssp, v, this.sbContext);
			else
				return new BLSpectralSpecWorker(ssp, v,
						this.sbContext);

		} else {
			return new BLSpectralSpecWorker(ssp, v, this.sbContext);
		}
	}

	/**
	 * Rounds the requested values through the correlator's CorrelatorExpert and stores them; the
	 * integration duration ends up a multiple of the channel-average duration.
	 */
	private static void setCorrelatorTimings(SpectralSpec spectralSpec,
											 double dumpDuration, double channelAve, double integrationDuration) throws WizardSBGenerationException {
		AbstractCorrelatorConfiguration correlatorConfig = spectralSpec.getCorrelatorConfiguration();
		CorrelatorExpert formula = CorrelatorExpert.getInstance(correlatorConfig.getCorrelatorType());

		// The rounded dump duration is converted from milliseconds to seconds; for example, the
		// fixed TP amplitude value of 1000.0 ms becomes calcDumpDurationInmsecs(1000.0) / 1000.
		double dumpDurationS = formula.calcDumpDurationInmsecs(dumpDuration) / 1000.0;
		// the dump duration is only set for a BL config
		if (correlatorConfig instanceof BLCorrelatorConfiguration) {
			BLCorrelatorConfiguration blRef = (BLCorrelatorConfiguration) correlatorConfig;
			blRef.setDumpDuration(Time.createTimeSec(dumpDurationS));
		}

		/*
		 * compute the integration duration adjusting it to the
		 * integer multiple of the channel average duration
		 */
		double channelAveDurationInsecs = formula.calcChannelAverageDurationInsecs(channelAve, dumpDurationS);
		// The rounded channel average is stored first and then used to round the integration
		// duration.
		correlatorConfig.setChannelAverageDuration(Time.createTimeSec(channelAveDurationInsecs));
		correlatorConfig.setIntegrationDuration(Time.createTime(formula
				.calcIntegrationDurationInsecs(integrationDuration, channelAveDurationInsecs),
				Time.UNIT_S));
	}

	/**
	 * Returns the TDM_PHASE entry from a freshly built map with no timings computed.
	 */
	public SpectralSpec getTDMPhaseSpectralSpec(@NonNull SpectralSetupParameters ssp, @NonNull Velocity v) {
		SpectralSpecWorker ssHashWorker = getSpectralSpecWorker(ssp, v);
		return ssHashWorker.getSpectralSpecGroup().get(TDM_PHASE);
	}

	public DGCTypeEnum getDGCCalibratorReturnType() {
		return DGCCalibratorReturnType;
	}

	/**
	 * Setting None restores deriving the DGC strategy from the science goal.
	 */
	public void setDGCCalibratorReturnType(DGCTypeEnum dgcType) {
		this.DGCCalibratorReturnType = dgcType;
	}
}
