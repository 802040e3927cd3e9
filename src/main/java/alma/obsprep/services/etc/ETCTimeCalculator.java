package alma.obsprep.services.etc;

import alma.common.sensitivitycalculatorcore.lookup.AtmosphereTable;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.experts.ReceiverExpert;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;

import lombok.Getter;

/**
 * The exposure time calculator: the point source sensitivity of an array for an on-source time,
 * and the time for a sensitivity, from the radiometer equation
 * sigma = 2 k Tsys / (eta_corr A_eff sqrt(N(N-1) n_pol bandwidth time)) (N instead of N(N-1) for
 * the total power array). The system temperature comes from the receiver temperature and the
 * atmosphere (opacity and sky temperature at the water vapour column) at the airmass of the
 * source at transit.
 */
@Getter
public class ETCTimeCalculator {

	/**
	 * Boltzmann's constant in J/K.
	 */
	private static final double BOLTZMANN = 1.380649e-23;
	/**
	 * One jansky in W m^-2 Hz^-1; dividing by it turns SI flux density into Jy.
	 */
	private static final double JANSKY = 1e-26;

	/** Whether the sensitivity is for a correlator that turns the 4-bit modes into 2-bit ones. */
	public enum CorrelatorModeConversionEnum {
		NoCorrelatorConversion, Convert4BitModeTo2Bit;

		/** The efficiency factor of the conversion (from the policies). */
		public double getEfficiencyFactor() {
			// Only the conversion mode scales the correlator efficiency, by the policies' factor.
			return this == NoCorrelatorConversion ? 1.0 : AlmaPolicies.getInstance().getAca7mTP2bitScalingFactor();
		}
	}

	private final Array array;
	private final int numberOfAntennas;
	private final double frequencyGHz;
	private final double elevationDeg;
	private final int waterVapourColumnIndex;
	private final CorrelatorModeConversionEnum conversion;
	/** K */
	private final double systemTemperature;
	/** The effective collecting area of one antenna (m2). */
	private final double effectiveArea;

	/**
	 * @param antennas       the number of antennas of the array
	 * @param declinationDeg the declination of the source (the elevation at transit is used)
	 * @param wvcIndex       the water vapour column (index into the atmosphere table)
	 */
	public ETCTimeCalculator(Array array, int antennas, Frequency frequency, double declinationDeg, int wvcIndex,
			CorrelatorModeConversionEnum conversion) throws InvalidFrequencyException, SourceNeverVisibleException {
		this.array = array;
		this.numberOfAntennas = antennas;
		// A null frequency is looked up as 0 GHz. An IllegalArgumentException from the band lookup
		// is rethrown as InvalidFrequencyException.
		this.frequencyGHz = frequency == null ? 0 : frequency.getContentInGHz();
		this.waterVapourColumnIndex = wvcIndex;
		this.conversion = conversion;
		ReceiverBand band;
		try {
			band = ReceiverBand.getReceiverBand(frequencyGHz);
		} catch (IllegalArgumentException e) {
			throw new InvalidFrequencyException("The frequency " + frequencyGHz + " GHz is in no receiver band");
		}
		// The elevation must be known before the system temperature, which uses its airmass. An
		// invisible source throws here, before any receiver lookup.
		this.elevationDeg = transitElevation(declinationDeg);
		ReceiverExpert rx = ReceiverExpert.getInstance();
		// Every array but the 7-m array, including total power, is given the 12-m antenna.
		Antenna antenna = array == Array.ARRAY_7M ? Antenna.ANTENNA_7M : Antenna.ANTENNA_12M;
		// A_eff = eta_ap pi (D/2)^2. For example, a 12 m dish at eta_ap 0.7 gives 0.7 * 113.1 =
		// 79.2 m2.
		this.effectiveArea = rx.getApertureEfficiency(antenna, frequencyGHz) * Math.PI * Math.pow(antenna.getDiameter() / 2, 2);
		this.systemTemperature = systemTemperature(band, frequencyGHz, elevationDeg, wvcIndex);
	}

	/**
	 * The elevation of a source at transit.
	 *
	 * @throws SourceNeverVisibleException when that is below the elevation limit
	 */
	public static double transitElevation(double declinationDeg) throws SourceNeverVisibleException {
		// At transit the elevation is 90 - |dec - latitude|. For example, latitude -23 and dec -60
		// give 53 deg. A source more than 90 deg from the latitude gets a negative elevation,
		// which is below the limit.
		double elevation = 90.0 - Math.abs(declinationDeg - SiteCharacteristics.getInstance().getObsLatitude().getDegs());
		if (elevation < AlmaCapabilities.getInstance().getElLimit().getDegs()) {
			throw new SourceNeverVisibleException(String.format("A source at declination %.2f deg never rises above the elevation limit", declinationDeg));
		}
		return elevation;
	}

	/**
	 * Tsys = (1 + g) / (eta_f exp(-tau A)) (Trx + eta_f Tsky(A) + (1 - eta_f) Tamb), with the sideband
	 * gain ratio g and the forward efficiency eta_f; Tsky(A) = Tatm (1 - exp(-tau A)).
	 */
	public static double systemTemperature(ReceiverBand band, double frequencyGHz, double elevationDeg, int wvcIndex) {
		ReceiverExpert rx = ReceiverExpert.getInstance();
		AtmosphereTable.Entry atm = AtmosphereTable.getInstance().lookup(frequencyGHz, wvcIndex);
		// Plane-parallel airmass, 1/sin(el): 30 deg gives 2.
		double airmass = 1.0 / Math.sin(Math.toRadians(elevationDeg));
		double tauA = atm.getTau() * airmass;
		// This recovers the atmosphere temperature from the table's zenith sky temperature, Tsky =
		// Tatm (1 - exp(-tau)). The 1e-9 floor keeps a zero opacity from dividing by zero.
		double tAtm = atm.getTsky() / Math.max(1e-9, 1 - Math.exp(-atm.getTau()));
		double tSky = tAtm * (1 - Math.exp(-tauA));
		double etaF = rx.getForwardEfficiency();
		// Dividing by exp(-tau A) refers Tsys to above the atmosphere. The factor (1 + g) adds the
		// image sideband.
		return (1 + rx.getSidebandGainRatio(band)) / (etaF * Math.exp(-tauA))
				* (rx.getReceiverTemperature(band) + etaF * tSky + (1 - etaF) * rx.getAmbientTemperature());
	}

	/** The number of independent correlations: baselines (as N(N-1)) or, for total power, antennas. */
	private double correlations() {
		// This is N(N-1), not N(N-1)/2, matching the equation's factor; 43 antennas give 1806. An
		// interferometer of fewer than two antennas gives 0, and so infinite sensitivity and time.
		return array == Array.ARRAY_TP ? numberOfAntennas : (double) numberOfAntennas * (numberOfAntennas - 1);
	}

	/** The sensitivity factor 2 k Tsys / (eta A_eff) in Jy s^1/2 Hz^1/2. */
	private double sefd() {
		double eta = ReceiverExpert.getInstance().getCorrelatorEfficiency() * conversion.getEfficiencyFactor();
		// Unit check: J/K * K / m2 = W m^-2 Hz^-1, and dividing by JANSKY gives Jy.
		return 2 * BOLTZMANN * systemTemperature / (eta * effectiveArea) / JANSKY;
	}

	/** The point source sensitivity (Jy) for an on-source time (s), bandwidth (Hz) and number of polarisations. */
	public double sensitivityJy(double seconds, double bandwidthHz, double polarisations) {
		double product = correlations() * polarisations * bandwidthHz * seconds;
		// A zero or negative time, bandwidth or polarisation count gives infinity instead of a
		// division by zero or the square root of a negative.
		return product > 0 ? sefd() / Math.sqrt(product) : Double.POSITIVE_INFINITY;
	}

	/** The on-source time (s) that gives a sensitivity (Jy). */
	public double timeSeconds(double sensitivityJy, double bandwidthHz, double polarisations) {
		double denominator = sensitivityJy * sensitivityJy * correlations() * polarisations * bandwidthHz;
		// This inverts sensitivityJy, t = (sefd / sigma)^2 / (N(N-1) n_pol bw), so halving sigma
		// quadruples the time. A zero sensitivity gives infinity, which singlePointOnSourceTime
		// turns into an exception.
		return denominator > 0 ? Math.pow(sefd(), 2) / denominator : Double.POSITIVE_INFINITY;
	}

	public Sensitivity sensitivity(Time time, Frequency bandwidth, double polarisations) {
		double jy = sensitivityJy(time.getContentInUnits(Time.UNIT_S), bandwidth.getContentInUnits(Frequency.UNIT_HZ), polarisations);
		Sensitivity s = Sensitivity.createSensitivity(jy, Sensitivity.UNIT_JY);
		return s.convertToFriendlyUnit();
	}

	public Time time(Sensitivity sensitivity, Frequency bandwidth, double polarisations) {
		return Time.createTimeSec(timeSeconds(sensitivity.getContentInUnits(Sensitivity.UNIT_JY),
				bandwidth.getContentInUnits(Frequency.UNIT_HZ), polarisations));
	}
}
