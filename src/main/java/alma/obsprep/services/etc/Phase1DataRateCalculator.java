/*
 * Computes instantaneous data rates for the scheduling blocks given at construction, for one
 * requested array at a time: blocksOf keeps only the blocks whose requested array matches, and
 * fails when none does. The spectral-spec method passes each correlator configuration to its own
 * data rate calculator, together with the matching control-block array type. The baseband method
 * finds an antenna count from the capabilities and applies dataRate to every baseband. Both skip
 * spectral specs that have no correlator configuration.
 */
package alma.obsprep.services.etc;

import alma.entity.xmlbinding.obsproject.types.ControlBlockTArrayRequestedType;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.DataRate;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data rates of a goal's scheduling blocks (as generated for its time estimate): each
 * spectral spec's correlator setup on the array's antennas, as a whole and per baseband.
 */
public class Phase1DataRateCalculator {

	/**
	 * Bytes per sample: CROSS_BYTES for each baseline's cross-correlation, AUTO_BYTES for each
	 * antenna's autocorrelation.
	 */
	private static final int CROSS_BYTES = 8;
	private static final int AUTO_BYTES = 4;

	public static class UnableToDetermineInstantaneousDataRateException extends Exception {
		private static final long serialVersionUID = -1709226358493010478L;

		public UnableToDetermineInstantaneousDataRateException(String message) {
			super(message);
		}
	}

	/** The data rate of one baseband of a spectral spec. */
	public record SpectralSpecDataRate(SpectralSpec spectralSpec, String baseBandName, DataRate dataRate) {
	}

	/**
	 * The reference is kept as given and filtered again on every query, so later changes to the
	 * collection show up in later calls.
	 */
	private final Collection<SchedBlock> schedBlocks;

	public Phase1DataRateCalculator(Collection<SchedBlock> schedBlocks) {
		this.schedBlocks = schedBlocks;
	}

	private List<SchedBlock> blocksOf(RequestedArray array) throws UnableToDetermineInstantaneousDataRateException {
		// Arrays are compared as enum identities. The exception makes both public methods fail
		// instead of returning an empty result.
		List<SchedBlock> result = schedBlocks.stream().filter(sb -> Array.getArray(sb.getObsUnitControl().getArrayRequested()) == array.getArray()).toList();
		if (result.isEmpty()) {
			throw new UnableToDetermineInstantaneousDataRateException("No scheduling block for the " + array + " array");
		}
		return result;
	}

	private static ControlBlockTArrayRequestedType controlArray(RequestedArray array) {
		return switch (array) {
			case TWELVE_M -> ControlBlockTArrayRequestedType.TWELVE_M;
			case TP -> ControlBlockTArrayRequestedType.TP_ARRAY;
			// Any requested array other than TWELVE_M and TP maps to SEVEN_M.
			default -> ControlBlockTArrayRequestedType.SEVEN_M;
		};
	}

	/** The data rate of every spectral spec of the array's scheduling blocks. */
	public Map<SpectralSpec, DataRate> getInstantaneousSpectralSpecBasedDataRates(RequestedArray array)
			throws UnableToDetermineInstantaneousDataRateException {
		Map<SpectralSpec, DataRate> rates = new LinkedHashMap<>();
		for (SchedBlock sb : blocksOf(array)) {
			for (SpectralSpec ss : sb.getSpectralSpec()) {
				AbstractCorrelatorConfiguration cc = ss.getCorrelatorConfiguration();
				if (cc != null) {
					// A spectral spec met twice overwrites its earlier rate but keeps its first
					// position in the insertion-ordered map.
					rates.put(ss, cc.getDataRateCalculator().updateDataRateForConfig(cc, controlArray(array)));
				}
			}
		}
		return rates;
	}

	/** The data rate of each baseband of every spectral spec of the array's scheduling blocks. */
	public List<SpectralSpecDataRate> getInstantaneousBaseBandBasedDataRates(RequestedArray array)
			throws UnableToDetermineInstantaneousDataRateException {
		List<SpectralSpecDataRate> rates = new ArrayList<>();
		for (SchedBlock sb : blocksOf(array)) {
			for (SpectralSpec ss : sb.getSpectralSpec()) {
				AbstractCorrelatorConfiguration cc = ss.getCorrelatorConfiguration();
				if (cc == null) {
					continue;
				}
				int antennas;
				try {
					antennas = AlmaCapabilities.getInstance().getNumAntennasForDataRates(array.getArray(), cc);
				} catch (ReceiverBand.ReceiverNotFoundException e) {
					// When no receiver band is found for the data-rate antenna count, the array's
					// plain antenna count is used instead.
					antennas = AlmaCapabilities.getInstance().getNumAntennas(array.getArray(), cc);
				}
				for (AbstractBaseBandConfig bbc : cc.getBaseBandConfig()) {
					rates.add(new SpectralSpecDataRate(ss, bbc.getBaseBandSpecification().getBaseBandName(), dataRate(cc, bbc, antennas)));
				}
			}
		}
		return rates;
	}

	/** Full resolution cross and auto correlations every integration plus channel averages every channel average duration. */
	static DataRate dataRate(AbstractCorrelatorConfiguration cc, AbstractBaseBandConfig bbc, int antennas) {
		// Worked example: 4 antennas give 6 baselines. Take one window with products "XX,YY" (2),
		// 128 effective channels and averaging factor 2 (64 channels), a 2 s integration, a 1 s
		// channel average and region count 0. That gives 64*2*(6*8+4*4)/2 = 4096 plus 1*2*6*8/1 =
		// 96, so 4192 bytes/s, or 0.004192 MB/s.
		double baselines = antennas * (antennas - 1) / 2.0;
		double integration = seconds(cc.getIntegrationDuration());
		double channelAverage = seconds(cc.getChannelAverageDuration());
		double bytesPerSecond = 0;
		for (AbstractSpectralWindow sw : bbc.getSingleSpectralWindow()) {
			// A null or empty product string counts as one product; otherwise each comma-separated
			// entry counts as one.
			int products = sw.getPolnProducts() == null || sw.getPolnProducts().isEmpty() ? 1 : sw.getPolnProducts().split(",").length;
			// Averaging factors below 1 are treated as 1, so the division never uses zero or a
			// negative value.
			double channels = (double) sw.getEffectiveNumberOfChannels() / Math.max(1, sw.getSpectralAveragingFactor());
			// A null or zero duration (see seconds) drops its term instead of dividing by zero.
			if (integration > 0) {
				bytesPerSecond += channels * products * (baselines * CROSS_BYTES + antennas * AUTO_BYTES) / integration;
			}
			if (channelAverage > 0) {
				bytesPerSecond += Math.max(1, sw.getChannelAverageRegionCount()) * products * baselines * CROSS_BYTES / channelAverage;
			}
		}
		return DataRate.createDataRate(bytesPerSecond / 1e6, DataRate.UNIT_MB_S);
	}

	private static double seconds(Time t) {
		return t == null ? 0 : t.getContentInUnits(Time.UNIT_S);
	}
}
