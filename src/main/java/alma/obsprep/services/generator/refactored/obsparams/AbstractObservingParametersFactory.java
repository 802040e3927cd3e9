/*
 * Builds the observing parameters for a scheduling block, with one parameter object for each
 * observing intent. getObservingParameters dispatches on the intent to a per-intent builder. Most
 * calibration builders take integration time, subscan duration and cycle time from a timer chosen
 * by the nested CalibrationTimerFactory. Other builders use fixed values or getIntegrationTime,
 * which runs the calibration time calculator and clips its result, or falls back to a default,
 * according to the target's obs type. Subscan durations are aligned by the correlator expert to
 * the correlator integration duration, and setMissingParameters then fills any fields still left
 * at zero.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.AmplitudeCalParameters;
import alma.obsprep.bo.schedblock.AtmosphericCalParameters;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.DGCReferenceCalParameters;
import alma.obsprep.bo.schedblock.DGCScienceCalParameters;
import alma.obsprep.bo.schedblock.DelayCalParameters;
import alma.obsprep.bo.schedblock.FocusCalParameters;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.PointingCalParameters;
import alma.obsprep.bo.schedblock.PolarizationCalParameters;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SidebandRatioCalParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.calibration.CalTimeCalculator;
import alma.obsprep.services.calibration.CalTimeDataAdapter;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;
import alma.valuetypes.UserAngle;

import lombok.NonNull;

public abstract class AbstractObservingParametersFactory  implements ObservingParametersFactory {
	
	public static final int NONHARMONIC_SWITCHING_INTERNAL_CYCLE_COUNT = 3;

	public static final int HARMONIC_SWITCHING_INTERNAL_CYCLE_COUNT = 5;

	/**
	 * Taken from the spectral spec in both constructors, and used for every subscan-duration
	 * alignment in this class.
	 */
	protected final CorrelatorExpert correlatorExpert;
	
	/**
	 * Integration duration of the spectral spec's correlator configuration, in the units Time
	 * carries. It is the step that subscan durations are aligned to, and the default that
	 * setMissingParameters copies when a builder leaves the integration time at zero.
	 */
	protected final Time integrationTime;
	
	protected final SpectralSpec spectralSpec;
	protected final TargetWithIntent target;
	protected final RequestedArray array;
	
	protected ScienceGoal goal = null;
	
	protected SBGenerationContext sbContext;
	
	/**
	 * Holds static helpers only and cannot be instantiated.
	 */
	public static class CalibrationTimerFactory {
		
		private CalibrationTimerFactory() {};
	
		/**
		 * Maps an intent to its timer, with PHASE and CHECKSOURCE sharing the phase timer. Every
		 * other intent, such as DELAY, FOCUS or SCIENCE, throws IllegalArgumentException, so
		 * callers may request a timer only for the six listed types.
		 */
		public static CalibrationTimerInterface getCalibrationTimer(@NonNull ScienceGoal scienceGoal, @NonNull SpectralSpec ss, @NonNull ObsType type, RequestedArray array, SBGenerationContext sbContext) {
			CalibrationTimerInterface cti = null;
			switch(type) {
			case POLARIZATION:
				cti = getPolarizationCalibrationTimer(ss, sbContext);
				break;
			case PHASE:
			case CHECKSOURCE:
				cti = getPhaseCalibrationTimer(scienceGoal, ss, array, sbContext);
				break;
			case POINTING:
				cti = getPointingCalibrationTimer(ss, sbContext);
				break;
			case AMPLITUDE:
				cti = getAmplitudeCalibrationTimer(ss, sbContext);
				break;
			case ATMOSPHERIC:
				cti = getAtmosphericCalibrationTimer(ss, sbContext);
				break;
			case BANDPASS:
				cti = getBandpassCalibrationTimer(ss, sbContext);
				break;
			default:
				throw new IllegalArgumentException(type.getCalIntent() + " is not a handled type");
			}
			return cti;
		}
			
		/**
		 * Chooses the baseline timer when the spectral spec is a BL spec, and the ACA timer
		 * otherwise. The polarization, amplitude, bandpass and pointing helpers below follow the
		 * same rule.
		 */
		private static CalibrationTimerInterface getAtmosphericCalibrationTimer(@NonNull SpectralSpec ss, SBGenerationContext sbContext) {
			CalibrationTimerInterface atmTimer = null;
			if(ss.isBLSpectralSpec()){
				atmTimer = new BLAtmosphericTimer(ss, sbContext);
			}else {
				atmTimer = new ACAAtmosphericTimer(ss, sbContext);
			}
			return atmTimer;
		}

		private static CalibrationTimerInterface getPolarizationCalibrationTimer(@NonNull SpectralSpec ss, SBGenerationContext sbContext) {
			CalibrationTimerInterface polTimer = null;
			if(ss.isBLSpectralSpec()){
				polTimer = new BLPolarizationTimer(ss, sbContext);
			}else{
				polTimer = new ACAPolarizationTimer(ss, sbContext);
			}
			return polTimer;
		}

		private static CalibrationTimerInterface getAmplitudeCalibrationTimer(@NonNull SpectralSpec ss, SBGenerationContext sbContext) {
			CalibrationTimerInterface ampTimer = null;
			if(ss.isBLSpectralSpec()){
				ampTimer = new BLAmplitudeTimer(ss, sbContext);
			}else{
				ampTimer = new ACAAmplitudeTimer(ss, sbContext);
			}
			return ampTimer;
		}

		private static CalibrationTimerInterface getBandpassCalibrationTimer(@NonNull SpectralSpec ss, SBGenerationContext sbContext) {
			CalibrationTimerInterface bandpassTimer = null;
			if(ss.isBLSpectralSpec()){
				bandpassTimer = new BLBandpassTimer(ss, sbContext);
			}else{
				bandpassTimer = new ACABandpassTimer(ss, sbContext);
			}
			return bandpassTimer;
		}

		/**
		 * Unlike the other helpers, this one needs a non-null array and context, because both are
		 * dereferenced in the condition.
		 */
		private static CalibrationTimerInterface getPhaseCalibrationTimer(ScienceGoal sg, @NonNull SpectralSpec ss, @NonNull RequestedArray array, @NonNull SBGenerationContext sbContext) {
			CalibrationTimerInterface phaseTimer = null;
			// Since && binds tighter than ||, this reads as (TM and not VLBI) or ACA7M. A TM array
			// in a VLBI context therefore falls through to the BL/ACA choice, while ACA7M always
			// takes the configuration-driven timer.
			if(array.isTM() && !sbContext.isVLBI() || array.isACA7M() ) {
				phaseTimer = new ConfigurationDrivenPhaseTimer(sg, ss, sbContext, array);
			} else {
				if(ss.isBLSpectralSpec()){
					phaseTimer = new BLPhaseTimer(ss, sbContext);
				}else{
					phaseTimer = new ACAPhaseTimer(ss, sbContext);
				}
			}
			return phaseTimer;
		}

		private static CalibrationTimerInterface getPointingCalibrationTimer(@NonNull SpectralSpec ss, SBGenerationContext sbContext) {
			CalibrationTimerInterface pointingTimer = null;
			if(ss.isBLSpectralSpec()){
				pointingTimer = new BLPointingTimer(ss, sbContext);
			}else{
				pointingTimer = new ACAPointingTimer(ss, sbContext);
			}
			return pointingTimer;
		}
	}
	
	
	/**
	 * The spectral spec is not annotated but is dereferenced at once, so it must be non-null and
	 * have a correlator configuration.
	 */
	protected AbstractObservingParametersFactory(@NonNull ScienceGoal goal, SpectralSpec spectralSpec, TargetWithIntent target, RequestedArray array, @NonNull SBGenerationContext sbContext) {
		this.sbContext = sbContext;
		this.goal = goal;
		this.spectralSpec = spectralSpec;
		this.correlatorExpert = this.spectralSpec.getCorrelatorExpert();
		this.integrationTime = this.spectralSpec.getCorrelatorConfiguration().getIntegrationDuration();
		this.array=array;
		this.target = target;
	}
	
	/**
	 * Leaves goal null, so only the intents that do not reach a calibration timer can be built
	 * from an instance made this way.
	 */
	protected AbstractObservingParametersFactory(SpectralSpec spectralSpec, TargetWithIntent target, RequestedArray array, SBGenerationContext sbContext) {
		this.spectralSpec = spectralSpec;
		this.correlatorExpert = this.spectralSpec.getCorrelatorExpert();
		this.integrationTime = this.spectralSpec.getCorrelatorConfiguration().getIntegrationDuration();
		this.array=array;
		this.sbContext = sbContext;
		this.target = target;
	}

	/**
	 * The spectralSpec and context arguments are not read here; each builder uses the instance
	 * fields instead. For AMPLITUDE, DELAY and FOCUS a TP array selects the total-power variant,
	 * and a null array takes the non-TP branch because the comparison is written as
	 * TP.equals(array). Intents not listed raise AssertionError.
	 */
	@Override
	public ObservingParameters getObservingParameters(ObsType observingIntent, int executionCount, SpectralSetupParameters spectralSetupParameters, SpectralSpec spectralSpec, SBGenerationContext context){
		ObservingParameters obsParams = null;
		switch(observingIntent){
		case AMPLITUDE:
			if(RequestedArray.TP.equals(this.array)){
				obsParams = getTPAmplitudeCalParameters(spectralSetupParameters);
			}else{
				obsParams = getAmplitudeCalParameters(executionCount);
			}
			break;
		case ATMOSPHERIC:
			obsParams = getAtmosphericCalParameters();
			break;
		case BANDPASS:
			obsParams = getBandpassCalParameters();
			break;
		case DELAY:
			if(RequestedArray.TP.equals(this.array)){
				obsParams = getTPDelayCalParameters();
			}else{
				obsParams = getDelayCalParameters(executionCount);	
			}
			break;
		case CHECKSOURCE:
			obsParams = getCheckSourceCalParameters(executionCount);
			break;
		case FOCUS:
			if(RequestedArray.TP.equals(this.array)){
				obsParams = getTPFocusCalParameters();
			}else{
				obsParams = getFocusCalParameters();
			}
			break;
		case PHASE:
			obsParams = getPhaseCalParameters(this.goal);
			break;	
		case POINTING:
			obsParams = getPointingCalParameters(executionCount);
			break;
		case SIDEBANDRATIO:
			obsParams = getSidebandRatioCalParameters();
			break;
		case POLARIZATION:
			obsParams = getPolarizationCalParameters(executionCount);
			break;
		case SCIENCE:
			obsParams = getScienceParameters(spectralSetupParameters);
			break;
		case DGCREFERENCE:
			obsParams = getDGCReferenceParameters();
		    break;
		case DGCSCIENCE:
		    obsParams = getDGCScienceParameters();
		    break;
		default:
			throw new AssertionError("Unhandled observing intent: " + observingIntent);
		}
		return obsParams;
	}

	private ObservingParameters getDGCScienceParameters() {
		// Uses fixed values: 24 s integration, a subscan aligned from 24 s, and an external cycle
		// of 360 min. The ordinary cycle time is not set here, so setMissingParameters supplies it
		// if it is still zero.
		DGCScienceCalParameters params = DGCScienceCalParameters.createDGCScienceCalParameters();
		
		params.setDefaultIntegrationTime(Time.createTimeSec(24));
		params.setSubScanDuration(getAlignedSubscanDuration(24));
		params.setInternalCycleCount(3); // not scan count but science obs behaviour, has bah default listed
		params.setExternalCycleTime(Time.createTimeMin(360));
		
		setMissingParameters(params);
		
		return params;
	}

	private ObservingParameters getDGCReferenceParameters() {
		// Uses a fixed 12 s integration with a subscan aligned from 12 s; the cycle time is again
		// left to setMissingParameters.
		DGCReferenceCalParameters params = DGCReferenceCalParameters.createDGCReferenceCalParameters();

		params.setDefaultIntegrationTime(Time.createTimeSec(12));
		params.setSubScanDuration(getAlignedSubscanDuration(12));
		
		setMissingParameters(params);
		
		return params;
	}

	private ObservingParameters getTPFocusCalParameters() {
		// The 20 s integration and the subscan aligned from 15 s are set independently, so the
		// subscan is not derived from the integration time.
		FocusCalParameters f = FocusCalParameters.createFocusCalParameters();
		f.setDefaultIntegrationTime(Time.createTime(20, Time.UNIT_S));
		f.setSubScanDuration(getAlignedSubscanDuration(15));
		setMissingParameters(f);
		return f;
	}

	private ObservingParameters getTPDelayCalParameters() {
		// Same fixed values as the total-power focus case: 20 s integration and a subscan aligned
		// from 15 s.
		DelayCalParameters d = DelayCalParameters.createDelayCalParameters();
		d.setDefaultIntegrationTime(Time.createTime(20, Time.UNIT_S));
		d.setSubScanDuration(getAlignedSubscanDuration(15));
		setMissingParameters(d);
		return d;
	}

	protected AmplitudeCalParameters getAmplitudeCalParameters(final int executionCount){
		final AmplitudeCalParameters c = AmplitudeCalParameters.createAmplitudeCalParameters();
		c.setName("");
		
		// All three timing values come from one timer instance, and the subscan is computed from
		// the timer's own default integration time.
		CalibrationTimerInterface cti = CalibrationTimerFactory.getCalibrationTimer(this.goal, this.spectralSpec, ObsType.AMPLITUDE, this.array, this.sbContext);
		c.setDefaultIntegrationTime(cti.getDefaultIntegrationTime());
		c.setSubScanDuration(cti.getScanDuration(cti.getDefaultIntegrationTime()));
		c.setCycleTime(cti.getCycleTime());
		
		setMissingParameters(c);
		
		return c;
	}
	
	/**
	 * There are no AmplitudeCalParameters available for AtmCorr, so a 
	 * ScienceParameters is returned.
	 * 
	 * @param spectralSetupParams
	 * @return ScienceParameters suitable for use as AmplitudeCal parameters
	 */
	protected ScienceParameters getTPAmplitudeCalParameters(SpectralSetupParameters spectralSetupParams){
		ScienceParameters s = getScienceParameters(spectralSetupParams);
		// Overwrites the science parameters' integration time in place with the clipped or
		// fallback value from getIntegrationTime, which depends on the target's obs type rather
		// than on AMPLITUDE.
		s.getIntegrationTime().setContentAndUnit(getIntegrationTime());
		return s;
	}
	
	protected AtmosphericCalParameters getAtmosphericCalParameters(){
		final AtmosphericCalParameters c = AtmosphericCalParameters.createAtmosphericCalParameters();
				
		CalibrationTimerInterface cti = CalibrationTimerFactory.getCalibrationTimer(this.goal, this.spectralSpec, ObsType.ATMOSPHERIC, this.array, this.sbContext);
		
		// The integration time comes from getIntegrationTime, not from the timer; the timer
		// supplies only the cycle time.
		c.setDefaultIntegrationTime(this.getIntegrationTime());
		c.setCycleTime(cti.getCycleTime());
		c.setUseHotLoad(true);
		
		// Both values are read in seconds and passed to calcSubscanDuration with a third argument
		// of 4, where getAlignedSubscanDuration passes null.
		double integrationTimeTicks = c.getDefaultIntegrationTime().getContentInUnits(Time.UNIT_S);
		double integrationDuration = this.integrationTime.getContentInUnits(Time.UNIT_S);
		
		c.setSubScanDuration(Time.createTime(this.correlatorExpert.calcSubscanDuration(integrationTimeTicks, integrationDuration, 4), Time.UNIT_S));
		
		setMissingParameters(c);
		
		return c;
	}
	
	protected BandpassCalParameters getBandpassCalParameters(){
		final BandpassCalParameters c = BandpassCalParameters.createBandpassCalParameters();
		// Bandpass uses full-resolution cross data, while the phase and pointing builders use
		// channel-averaged cross data.
		c.setDataOrigin(BandpassCalParameters.DATAORIGIN_FULL_RESOLUTION_CROSS);
		
		CalibrationTimerInterface cti = CalibrationTimerFactory.getCalibrationTimer(this.goal, this.spectralSpec, ObsType.BANDPASS, this.array, this.sbContext);
		c.setDefaultIntegrationTime(cti.getDefaultIntegrationTime());
		c.setSubScanDuration(cti.getScanDuration(cti.getDefaultIntegrationTime()));
		c.setCycleTime(cti.getCycleTime());
		
		// The accuracy targets and the 99999 h elapsed-time guard are fixed values, independent of
		// the timer.
		c.setDesiredPhaseAccuracy(Angle.createAngle(1, Angle.UNIT_ARCSEC));
		c.setMaximumElapsedTime(Time.createTime(99999, Time.UNIT_H));
		c.setDesiredAmplitudeAccuracy(5);
		
		setMissingParameters(c);
		return c;
	}
	
	protected DelayCalParameters getDelayCalParameters(final int executionCount){
		final DelayCalParameters d = DelayCalParameters.createDelayCalParameters();
		
		// Integration comes from getIntegrationTime, with a subscan aligned from a fixed 30 s and
		// a cycle of 4 h.
		d.setDefaultIntegrationTime(this.getIntegrationTime());
		d.setSubScanDuration(getAlignedSubscanDuration(30));
		d.setCycleTime(Time.createTime(4, Time.UNIT_H));
		
		setMissingParameters(d);
		
		return d;
	}
	
	/**
	 * This sets the integrationTime to 60 seconds as CheckSource uses a fixed integration time.
	 */
	protected CheckSourceCalParameters getCheckSourceCalParameters(final int executionCount){
		final CheckSourceCalParameters c = CheckSourceCalParameters.createCheckSourceCalParameters();
		
		c.setDefaultIntegrationTime(Time.createTimeSec(60));
		//TODO: set correct subscan durations for subscans  7, 15, 30;  default Integration is 20
		// no instructions, design shows 60, used 60.48
		c.setSubScanDuration(getAlignedSubscanDuration(Time.createTimeSec(60.48)));
		c.setCycleTime(Time.createTime(4, Time.UNIT_H));
		
		setMissingParameters(c);
		
		return c;
	}
	
	/**
	 * The integration time is taken from the calibration time calculation.
	 */
	protected FocusCalParameters getFocusCalParameters(){
		final FocusCalParameters f = FocusCalParameters.createFocusCalParameters();
		
		// A subscan aligned from 30 s is set next; setMissingParameters fills the cycle time if it
		// is still zero.
		f.setDefaultIntegrationTime(this.getIntegrationTime());
		//TODO: Should depend on usecase and scan pattern
		f.setSubScanDuration(getAlignedSubscanDuration(30));
		
		setMissingParameters(f);
		
		return f;
	}
	
	protected PhaseCalParameters getPhaseCalParameters(@NonNull ScienceGoal goal){
		final PhaseCalParameters c = PhaseCalParameters.createPhaseCalParameters();
		c.setName("");
		c.setDataOrigin(CalibratorParameters.DATAORIGIN_CHANNEL_AVERAGE_CROSS);
		
		// Uses the goal argument rather than the field, and calls the no-argument getScanDuration,
		// unlike the other timer-based builders.
		CalibrationTimerInterface cti = CalibrationTimerFactory.getCalibrationTimer(goal, this.spectralSpec, ObsType.PHASE, this.array, this.sbContext);
		c.setDefaultIntegrationTime(cti.getDefaultIntegrationTime());
		c.setSubScanDuration(cti.getScanDuration());
		c.setCycleTime(cti.getCycleTime());
		
		setMissingParameters(c);
		
		return c;
	}
	
	protected PointingCalParameters getPointingCalParameters(final int executionCount){
		//TODO: Do all the software bands 1-9 support the new hybrid observing mode for Pointing?
		final PointingCalParameters p = PointingCalParameters.createPointingCalParameters();
		p.setDataOrigin(PointingCalParameters.DATAORIGIN_CHANNEL_AVERAGE_CROSS);
		//TODO: maxElapsedTime = 30 for move outs?? But 999999 for initial pointing and 
		//, so it's likely to be just a guard time. Normally 99999. 
		//but if everything goes well, the Scheduler will order the PointingCal observations
		//so as to minimise the overhead time.)
		p.setMaximumElapsedTime(Time.createTime(99999, Time.UNIT_H));
		
		final Frequency f = this.spectralSpec.getRestFrequency();
		// half of the main beam, expressed in arcseconds
		Angle recVal = Angle.createAngle(UserAngle.createUserAngle(0.5, UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM, f).getContentInUnits(Angle.UNIT_ARCSEC), Angle.UNIT_ARCSEC);
		p.setExcursion(recVal);
		// The deep copy keeps the excursion and the desired accuracy from sharing one mutable
		// Angle object.
		p.setDesiredAccuracy(recVal.deepCopy());
		
		CalibrationTimerInterface cti = CalibrationTimerFactory.getCalibrationTimer(this.goal, this.spectralSpec, ObsType.POINTING, this.array, this.sbContext);
		Time defIntegTime = cti.getDefaultIntegrationTime();
		
		p.setDefaultIntegrationTime(defIntegTime);
		//TODO: Should depend on usecase and scan pattern - note they should be set in
		//pointings-ticks (of 0.048 seconds) so this needs to fit the ticks correctly, i.e. these numbers need to meet
		// 240 % 24, 180 % 18, 120 % 12, 60 % 6, 30 % 3,  15 % 1.5, 10 % (10/0.048)
		p.setSubScanDuration(cti.getScanDuration(defIntegTime));
		// This builder does not call setMissingParameters, so zero values from the timer are kept
		// as given, and no default cycle time is applied.
		p.setCycleTime(cti.getCycleTime());
		
		return p;
	}
	
	protected PolarizationCalParameters getPolarizationCalParameters(final int executionCount){
		final PolarizationCalParameters p = PolarizationCalParameters.createPolarizationCalParameters();
		p.setName("");
				
		CalibrationTimerInterface cti = CalibrationTimerFactory.getCalibrationTimer(this.goal, this.spectralSpec, ObsType.POLARIZATION, this.array, this.sbContext);
		// As in the amplitude case, the subscan is derived from the timer's default integration
		// time.
		p.setDefaultIntegrationTime(cti.getDefaultIntegrationTime());
		//TODO: Should depend on usecase and scan pattern
		p.setSubScanDuration(cti.getScanDuration(cti.getDefaultIntegrationTime()));
		p.setCycleTime(cti.getCycleTime());
		
		setMissingParameters(p);
		
		return p;
	}

	/**
	 * Supplied by each subclass; it is also the basis of the total-power amplitude parameters.
	 */
	protected abstract ScienceParameters getScienceParameters(SpectralSetupParameters spectralSetupParameters);

	protected SidebandRatioCalParameters getSidebandRatioCalParameters(){
		final SidebandRatioCalParameters s = SidebandRatioCalParameters.createSidebandRatioCalParameters();
		// Integration comes from getIntegrationTime, and setMissingParameters later fills the
		// cycle time if it is zero.
		s.setDefaultIntegrationTime(this.getIntegrationTime());
		// Note: Sideband Ratio must always have a subscan duration of 10s
		s.setSubScanDuration(getAlignedSubscanDuration(10));
		
		setMissingParameters(s);
		
		return s;
	}
	
	/**
	 * The order matters: the integration time is filled first, so a zero subscan duration is then
	 * aligned from the value just filled in. For example, if both are zero, the integration time
	 * becomes a copy of the correlator duration and the subscan is aligned from that same
	 * duration. A zero cycle time becomes 99999 h.
	 */
	protected void setMissingParameters(@NonNull CalibratorParameters calibrationParamters){
		if(calibrationParamters.getDefaultIntegrationTime().getContent() == 0){
			calibrationParamters.setDefaultIntegrationTime(this.integrationTime.deepCopy());
		}
		
		if(calibrationParamters.getSubScanDuration().getContent() == 0){
			calibrationParamters.setSubScanDuration(getAlignedSubscanDuration(calibrationParamters.getDefaultIntegrationTime()));
		}

		if(calibrationParamters.getCycleTime().getContent() == 0){
			calibrationParamters.setCycleTime(Time.createTime(99999, Time.UNIT_H));
		}
		
		//TODO: get MaxElapsedTime?
		
		//TODO: get OffsetInterval?
		
		//TODO: get DataOrigin - aggregator
		
		//TODO: Tuning Parameters?
	}
	
	/**
	 * Convenience overload that takes seconds and delegates to the Time version.
	 */
	public Time getAlignedSubscanDuration(double desired) {
		return getAlignedSubscanDuration(Time.createTimeSec(desired));
	}
	/**
	 * The subscan duration will be aligned to the integration time.
	 * 
	 * @param desired
	 * @return the aligned subscan duration
	 */
	protected Time getAlignedSubscanDuration(@NonNull Time desired){

		// The desired duration and the integration duration are both passed in seconds with a null
		// third argument, and the result is read back as seconds.
		double desiredTicks = desired.getContentInUnits(Time.UNIT_S);
		double integrationDuration = this.integrationTime.getContentInUnits(Time.UNIT_S);
		
		Time so = Time.createTime(this.correlatorExpert.calcSubscanDuration(desiredTicks, integrationDuration, null), Time.UNIT_S);
		return so;
	}

	protected Time getIntegrationTime() {
		// The target must be non-null, because its obs type selects both the clipping range and
		// the fallback value.
		CalTimeDataAdapter adapter = new CalTimeDataAdapter(this.spectralSpec, this.array, this.target);
		Time intrinsicIntegrationTime;
		try {
			// If the calculator reports an invalid frequency or a source that is never visible,
			// the uncalculated fallback for the same obs type is used instead.
			intrinsicIntegrationTime = clipCalTime(CalTimeCalculator.rawCalTime(adapter), this.target.getObsType());
		} catch (InvalidFrequencyException | SourceNeverVisibleException e) {
			intrinsicIntegrationTime = getFallbackIntegrationTime();
		}
		return intrinsicIntegrationTime;
	}
	
	private Time clipCalTime(@NonNull Time time, ObsType obsType) {
		double timeInSeconds = time.getContentInUnits(Time.UNIT_S);
		Time clipped = null;
		switch(obsType) {
		case AMPLITUDE:
			// Clamps to 120–240 s: a raw 300 s gives min(300, 240) = 240 and then max(240, 120) =
			// 240, while a raw 60 s gives 60 and then 120.
			clipped = Time.createTimeSec(Math.max(Math.min(timeInSeconds,240),120));
			break;
		case ATMOSPHERIC:
			// The unclipped types return the calculator's Time instance itself rather than a new
			// object.
			clipped = time;
			break;
		case BANDPASS:
			// Clamps to 180–300 s, so a raw 400 s becomes 300 s.
			clipped = Time.createTimeSec(Math.max(Math.min(timeInSeconds,300),180));
			break;
		case DELAY:
			// Clamps to 30–120 s, the same range as PHASE below.
			clipped = Time.createTimeSec(Math.max(Math.min(timeInSeconds,120),30));
			break;
		case FOCUS:
			clipped = time;
			break;
		case PHASE:
			clipped = Time.createTimeSec(Math.max(Math.min(timeInSeconds,120),30));
			break;
		case POINTING:
			// Clamps to 10–120 s, so a raw 5 s becomes 10 s.
			clipped = Time.createTimeSec(Math.max(Math.min(timeInSeconds,120),10));
			break;
		case SIDEBANDRATIO:
			clipped = time;
			break;
		case POLARIZATION:
			clipped = time;
			break;
		default:
			// Any type not listed, such as CHECKSOURCE or SCIENCE, is passed through unchanged.
			clipped = time;
			break;
		}
		return clipped;
	}
	
	private Time getFallbackIntegrationTime() {
		Time time = null;
		// For the clipped types the fallback lies inside the clipping range: AMPLITUDE 120,
		// BANDPASS 180, PHASE 30 and POINTING 10 sit at the lower bounds, and DELAY 60 lies within
		// 30–120. The result therefore matches what clipping would permit.
		switch(this.target.getObsType()) {
		case AMPLITUDE:
			time = Time.createTimeSec(120);
			break;
		case ATMOSPHERIC:
			// Atmospheric is the shortest fallback at 4 s; every type not listed uses 60 s.
			time = Time.createTimeSec(4);
			break;
		case BANDPASS:
			time = Time.createTimeSec(180);
			break;
		case DELAY:
			time = Time.createTimeSec(60);
			break;
		case FOCUS:
			time = Time.createTimeSec(60);
			break;
		case PHASE:
			time = Time.createTimeSec(30);
			break;
		case POINTING:
			time = Time.createTimeSec(10);
			break;
		case SIDEBANDRATIO:
			time = Time.createTimeSec(60);
			break;
		case POLARIZATION:
			time = Time.createTimeSec(60);
			break;
		default:
			time = Time.createTimeSec(60);
			break;
		}
		return time;
	}
	
}
