package alma.obsprep.services.calibration;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.NonOverlappingBandwidthCalculator;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.etc.ETCTimeCalculator;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import lombok.Getter;
import lombok.Setter;

/**
 * One calibration observation and its time: the time the array needs on a calibrator (of the
 * type's typical flux unless one is given) to reach the type's antenna based SNR over the type's
 * part of the bandwidth, at the calibrator's elevation and the water vapour column chosen; types
 * without an SNR (atmosphere, focus) take a fixed time. calTime() keeps the time within the
 * type's limits (CalObsProperties).
 */
@Getter
@Setter
public class CalObs {

	/** The on-source time between two atmospheric calibrations (s). */
	public static final double ATMOSPHERIC_INTERVAL_S = 600;
	/** The phase calibration cycle (s) when the calibration configuration has none. */
	public static final double DEFAULT_PHASE_CYCLE_S = 480;

	private final CalType calType;
	private Frequency calFrequency;
	/** The science source the calibration is for. */
	private SkyCoordinates sourceCoordinates;
	private SkyCoordinates calibratorCoordinates;
	private double snr;
	private int wvChoice;
	private Array array;
	/** The bandwidth of one polarisation. */
	private Frequency bandwidth;
	private double polarisations;
	/** The calibrator flux density (Jy); null for a typical calibrator of the type. */
	private Double calibratorFlux;
	@Setter(lombok.AccessLevel.NONE)
	private ETCTimeCalculator etc;

	private CalObs(CalType calType) {
		this.calType = calType;
		// The SNR is taken from the properties when the object is made. setSNR overrides it, and a
		// later refresh of the properties does not change it.
		this.snr = CalObsProperties.getInstance().getSNR(calType);
	}

	/** A calibration for a goal: at its representative sky frequency and bandwidth, near its key target, on its array. */
	public static CalObs createCalObs(CalType calType, ScienceGoal goal) {
		CalObs c = new CalObs(calType);
		c.calFrequency = goal.getRepresentativeFrequencyInSky().deepCopy();
		// A goal without targets gets default sky coordinates for both the source and the
		// calibrator.
		TargetParameters key = goal.getTargetParametersCount() > 0 ? goal.getKeyTargetParameters() : null;
		c.sourceCoordinates = key == null ? SkyCoordinates.createSkyCoordinates() : key.getSourceCoordinates().deepCopy();
		c.calibratorCoordinates = c.sourceCoordinates.deepCopy();
		c.wvChoice = goal.getRecommendedWVCIndex();
		c.array = goal.getPrincipalActualArray();
		c.bandwidth = NonOverlappingBandwidthCalculator.getCalculator(goal.getSpectralSetupParameters(), key).calculatePerPoln();
		c.polarisations = goal.getSpectralSetupParameters().getPolarizationFactor();
		return c;
	}

	/** A calibration of a generated target, from what the adapter reads from its spectral spec and target. */
	public static CalObs createCalObs(CalTimeDataAdapter adapter) {
		CalObs c = new CalObs(adapter.getCalType());
		c.calFrequency = adapter.getFrequency();
		c.sourceCoordinates = adapter.getCoordinates();
		c.calibratorCoordinates = adapter.getCoordinates();
		c.array = adapter.getArray();
		c.bandwidth = adapter.getBandwidth();
		c.polarisations = adapter.getPolarisations();
		// An empty flux stays null, so configure() puts in the typical flux of the type.
		c.calibratorFlux = adapter.getFlux().orElse(null);
		c.wvChoice = adapter.getWaterVapourColumn();
		return c;
	}

	public void setSNR(double snr) {
		this.snr = snr;
	}

	public double getSNR() {
		return snr;
	}

	/** Checks the frequency and visibility and sets up the sensitivity calculation. */
	public void configure() throws InvalidFrequencyException, SourceNeverVisibleException {
		int antennas;
		try {
			// The antenna count is for the array in the band of the calibration frequency. A
			// frequency outside every band falls back to the nominal count.
			antennas = AlmaCapabilities.getInstance().getNumAntennas(array, ReceiverBand.getReceiverBand(calFrequency));
		} catch (ReceiverBand.ReceiverNotFoundException | IllegalArgumentException e) {
			antennas = AlmaCapabilities.getInstance().getNominalNumAntennas(array);
		}
		// The calibrator's declination is how its elevation enters the calculation.
		double declination = calibratorCoordinates.getICRSSkyCoordinates().getLatitude().getDegs();
		// Only the 12 m array uses no correlator conversion; every other array is computed as
		// 4-bit converted to 2-bit.
		etc = new ETCTimeCalculator(array, antennas, calFrequency, declination, wvChoice,
				array == Array.ARRAY_12M ? ETCTimeCalculator.CorrelatorModeConversionEnum.NoCorrelatorConversion
						: ETCTimeCalculator.CorrelatorModeConversionEnum.Convert4BitModeTo2Bit);
		// A given flux, such as a measured one from the adapter, always wins. A typical flux, once
		// set, stays on later configure calls.
		if (calibratorFlux == null) {
			calibratorFlux = CalObsProperties.getInstance().getTypicalFlux(calType, calFrequency.getContentInGHz());
		}
	}

	/** The time to reach the SNR (or the type's fixed time), not limited. */
	public Time rawCalTime() throws InvalidFrequencyException, SourceNeverVisibleException {
		double fixed = CalObsProperties.getInstance().getFixedTime(calType);
		// A type with a fixed time never needs configure().
		if (!Double.isNaN(fixed)) {
			return Time.createTimeSec(fixed);
		}
		// The calculator is made only once here. After changing the array, frequency, calibrator
		// or water vapour choice, call configure() again.
		if (etc == null) {
			configure();
		}
		// an antenna based solution has sqrt(N/2) times the SNR of the image
		int n = etc.getNumberOfAntennas();
		// Example: 1 Jy, SNR 10 and 43 antennas give sqrt(21.5) = 4.64, so sigma is 0.1 / 4.64 =
		// 0.0216 Jy. Total power gets no antenna factor. max(1, n) keeps a count of zero from
		// dividing by zero.
		double sigma = calibratorFlux / snr / (array == Array.ARRAY_TP ? 1.0 : Math.sqrt(Math.max(1, n) / 2.0));
		// For example, 7.5 GHz with a fraction of 0.5 gives 3.75e9 Hz.
		double bw = bandwidth.getContentInUnits(Frequency.UNIT_HZ) * CalObsProperties.getInstance().getBandwidthFraction(calType);
		return Time.createTimeSec(etc.timeSeconds(sigma, bw, polarisations));
	}

	/** The time to reach the SNR, within the type's limits. */
	public Time calTime() throws InvalidFrequencyException, SourceNeverVisibleException {
		CalObsProperties p = CalObsProperties.getInstance();
		double t = rawCalTime().getContentInUnits(Time.UNIT_S);
		// With a min of 60 and a max of 300, a raw 20 s gives 60 and a raw 500 s gives 300. The
		// default limits, 0 and infinity, leave the time unchanged.
		return Time.createTimeSec(Math.max(p.getMinTime(calType), Math.min(p.getMaxTime(calType), t)));
	}

	@Override
	public String toString() {
		return calType + " calibration at " + calFrequency + " on the " + array + " (SNR " + snr + ", flux " + calibratorFlux + " Jy)";
	}
}
