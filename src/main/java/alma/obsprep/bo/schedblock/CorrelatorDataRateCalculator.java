package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.obsproject.types.ControlBlockTArrayRequestedType;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.DataRate;
import alma.valuetypes.Time;

/**
 * Works out the data rate a correlator setup produces: full resolution cross and auto
 * correlations every integration, plus one channel averaged cross correlation per channel average
 * region every channel average duration.
 */
public final class CorrelatorDataRateCalculator {

	/**
	 * The class keeps no state, so one shared instance serves every caller.
	 */
	static final CorrelatorDataRateCalculator INSTANCE = new CorrelatorDataRateCalculator();

	/** Bytes of one visibility: complex cross correlation, real auto correlation. */
	private static final int CROSS_BYTES = 8;
	/**
	 * The byte counts are per channel, per polarisation product and per baseline or antenna.
	 */
	private static final int AUTO_BYTES = 4;

	private CorrelatorDataRateCalculator() {
	}

	/** Works out and keeps (in the setup) the data rate of the setup on the given array. */
	public DataRate updateDataRateForConfig(AbstractCorrelatorConfiguration cc, ControlBlockTArrayRequestedType array) {
		Array a = RequestedArray.valueOf(array).getArray();
		int antennas;
		// If the setup's receiver is unknown to the data rate lookup, this falls back to the plain
		// antenna count for the array.
		try {
			antennas = AlmaCapabilities.getInstance().getNumAntennasForDataRates(a, cc);
		} catch (ReceiverBand.ReceiverNotFoundException e) {
			antennas = AlmaCapabilities.getInstance().getNumAntennas(a, cc);
		}
		DataRate rate = dataRate(cc, antennas);
		// The rate is kept in the setup as well as returned.
		cc.setInstantaneousDataRate(rate);
		return rate;
	}

	/** The data rate of the setup with the given number of antennas. */
	static DataRate dataRate(AbstractCorrelatorConfiguration cc, int antennas) {
		// There are n(n-1)/2 baselines: 43 antennas give 903, and zero or one antenna gives none.
		double baselines = antennas * (antennas - 1) / 2.0;
		double integration = seconds(cc.getIntegrationDuration());
		double channelAverage = seconds(cc.getChannelAverageDuration());
		double bytesPerSecond = 0.0;
		for (AbstractBaseBandConfig bbc : cc.getBaseBandConfig()) {
			for (AbstractSpectralWindow sw : bbc.getSingleSpectralWindow()) {
				// Products are counted from the comma list, so "XX,YY" gives 2. Null or empty
				// counts as one.
				int products = sw.getPolnProducts() == null || sw.getPolnProducts().isEmpty() ? 1 : sw.getPolnProducts().split(",").length;
				// Spectral averaging cuts the channels kept. A factor below 1 counts as 1.
				double channels = (double) sw.getEffectiveNumberOfChannels() / Math.max(1, sw.getSpectralAveragingFactor());
				// A missing or non-positive duration drops this term instead of dividing by zero.
				if (integration > 0) {
					// Every integration carries cross correlations for each baseline and auto
					// correlations for each antenna.
					bytesPerSecond += channels * products * (baselines * CROSS_BYTES + antennas * AUTO_BYTES) / integration;
				}
				if (channelAverage > 0) {
					// At least one region is counted per window, even when none is defined.
					int regions = Math.max(1, sw.getChannelAverageRegionCount());
					bytesPerSecond += regions * products * baselines * CROSS_BYTES / channelAverage;
				}
			}
		}
		// Converts bytes per second to decimal megabytes per second.
		return DataRate.createDataRate(bytesPerSecond / 1.0e6, DataRate.UNIT_MB_S);
	}

	private static double seconds(Time t) {
		// A null time counts as zero, which switches off the term that uses it.
		return t == null ? 0.0 : t.getContentInUnits(Time.UNIT_S);
	}
}
