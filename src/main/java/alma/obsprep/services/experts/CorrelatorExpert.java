package alma.obsprep.services.experts;

import alma.obsprep.bo.enumerations.CorrBits;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * What a correlator offers: its modes (time division: 2 GHz with few channels; frequency
 * division: 2 GHz down to 62.5 MHz with many channels, 2-bit and, on the baseline correlator,
 * 4-bit with half the channels), numbered as the observatory configuration's available modes,
 * and its timing rules (dump durations are multiples of the 16 ms timing tick, channel averages of
 * the dump, integrations of the channel average, subscans of the integration).
 */
public final class CorrelatorExpert {

	/** The timing tick (ms). */
	public static final double TICK_MS = 16.0;
	/** The mode that VLBI observations use (full polarisation, 2 GHz frequency division). */
	public static final int VLBI_MODE = 52;

	/**
	 * FDM bandwidths in increasing order; the non-baseline correlator skips the first. Reordering
	 * this array renumbers the modes.
	 */
	private static final double[] FDM_BANDWIDTHS_MHZ = { 62.5, 125, 250, 500, 1000, 2000 };
	private static final Map<CorrelatorType, CorrelatorExpert> INSTANCES = new EnumMap<>(CorrelatorType.class);

	private final CorrelatorType type;
	private final List<CorrConfigMode> modes = new ArrayList<>();

	private CorrelatorExpert(CorrelatorType type) {
		this.type = type;
		// The baseline correlator has 13 modes per polarisation (1 TDM, 6 4-bit FDM, 6 2-bit FDM).
		// That makes 4 × 13 = 52 modes, numbered 1 to 52, so its last mode (FULL, 2 GHz, 2-bit
		// FDM) is VLBI_MODE. The other correlator has 6 modes per polarisation, 3 × 6 = 18,
		// numbered 53 to 70.
		int n = type == CorrelatorType.BL ? 1 : 53;
		CorrPolarization[] polarizations = type == CorrelatorType.BL
				? new CorrPolarization[] { CorrPolarization.DOUBLE, CorrPolarization.SINGLE_X, CorrPolarization.SINGLE_Y, CorrPolarization.FULL }
				: new CorrPolarization[] { CorrPolarization.DOUBLE, CorrPolarization.SINGLE_X, CorrPolarization.FULL };
		for (CorrPolarization p : polarizations) {
			// Channels are shared among the polarisation products. With two products, TDM has
			// 256/2 = 128 channels, 4-bit FDM 2048 and 2-bit FDM 4096.
			int products = p.polnProducts.split(",").length;
			modes.add(new CorrConfigMode(n++, CorrFilter.TDM, CorrBits.BITS_2X2, p, Frequency.createFrequencyMHZ(2000), 256 / products));
			if (type == CorrelatorType.BL) {
				for (double bw : FDM_BANDWIDTHS_MHZ) {
					modes.add(new CorrConfigMode(n++, CorrFilter.FDM, CorrBits.BITS_4X4, p, Frequency.createFrequencyMHZ(bw), 4096 / products));
				}
			}
			for (int i = type == CorrelatorType.BL ? 0 : 1; i < FDM_BANDWIDTHS_MHZ.length; i++) {
				modes.add(new CorrConfigMode(n++, CorrFilter.FDM, CorrBits.BITS_2X2, p, Frequency.createFrequencyMHZ(FDM_BANDWIDTHS_MHZ[i]), 8192 / products));
			}
		}
	}

	public static synchronized CorrelatorExpert getInstance(CorrelatorType type) {
		// A null type means the baseline correlator. There is one instance per type, and its mode
		// list is filled only in the constructor.
		return INSTANCES.computeIfAbsent(type == null ? CorrelatorType.BL : type, CorrelatorExpert::new);
	}

	public CorrelatorType getCorrelatorType() {
		return type;
	}

	private static double spacingMHz(CorrConfigMode m) {
		return m.getBandwidth().getContentInMHz() / m.getNumberOfChannels();
	}

	private CorrConfigMode find(CorrPolarization p, CorrFilter filter, CorrBits bits, double bandwidthMHz) {
		// Bandwidths match within 1e-6 MHz. A combination never built, such as 62.5 MHz on the
		// non-baseline correlator, gives INVALID_CORRCONFIGMODE.
		return modes.stream().filter(m -> m.getPolarization() == p && m.getFilter() == filter && m.getBits() == bits
				&& Math.abs(m.getBandwidth().getContentInMHz() - bandwidthMHz) < 1e-6).findFirst().orElse(CorrConfigMode.INVALID_CORRCONFIGMODE);
	}

	/**
	 * The mode of a window: of the modes of the polarisation covering the bandwidth, the narrowest
	 * whose channel spacing meets the resolution (of those the coarsest spacing); else the one with
	 * the finest spacing. INVALID_CORRCONFIGMODE when no mode covers the bandwidth.
	 */
	public CorrConfigMode getCorrConfigMode(Frequency bandwidth, Frequency resolution, CorrPolarization polarization) {
		// A null bandwidth counts as 0, so every mode of the polarisation covers it. A null
		// resolution counts as 0, which no positive spacing meets, so the finest-spacing fallback
		// is taken.
		double bw = bandwidth == null ? 0 : bandwidth.getContentInMHz();
		double res = resolution == null ? 0 : resolution.getContentInMHz();
		List<CorrConfigMode> covering = modes.stream()
				.filter(m -> m.getPolarization() == polarization && m.getBandwidth().getContentInMHz() >= bw - 1e-6).toList();
		// Example on the baseline correlator with two products: 200 MHz at 0.15 MHz resolution.
		// The 250 MHz modes are the narrowest that cover it, and both 4-bit (0.122 MHz spacing)
		// and 2-bit (0.061) qualify. The coarser 4-bit mode wins.
		return covering.stream().filter(m -> spacingMHz(m) <= res + 1e-9)
				.min(Comparator.comparingDouble((CorrConfigMode m) -> m.getBandwidth().getContentInMHz())
						.thenComparing(Comparator.comparingDouble(CorrelatorExpert::spacingMHz).reversed()))
				.orElseGet(() -> covering.stream().min(Comparator.comparingDouble(CorrelatorExpert::spacingMHz))
						.orElse(CorrConfigMode.INVALID_CORRCONFIGMODE));
	}

	/** The time division mode of a polarisation. */
	public CorrConfigMode getContinuumMode(CorrPolarization polarization) {
		return find(polarization, CorrFilter.TDM, CorrBits.BITS_2X2, 2000);
	}

	/** The 2 GHz frequency division mode of a polarisation. */
	public CorrConfigMode getFDMContinuumMode(CorrPolarization polarization) {
		return find(polarization, CorrFilter.FDM, CorrBits.BITS_2X2, 2000);
	}

	/** The mode of a spectral line window that keeps its image sideband with 90-degree Walsh switching (1 GHz FDM). */
	public CorrConfigMode getSpectralLineWalshSwitchMode(CorrPolarization polarization) {
		return find(polarization, CorrFilter.FDM, CorrBits.BITS_2X2, 1000);
	}

	// ------------------------------------------------------------ timings

	private static double multipleOf(double desired, double unit, int minimum) {
		// A unit of zero, a negative unit or NaN leaves the desired value unchanged.
		if (!(unit > 0)) {
			return desired;
		}
		// Rounds to the nearest multiple, halves up, and never goes below minimum units. 100 ms on
		// the 16 ms tick is 6.25 ticks, giving 96 ms; 5 ms rounds to 0 ticks and is raised to 16
		// ms.
		return Math.max(minimum, Math.round(desired / unit)) * unit;
	}

	/** The dump duration (ms) nearest to the one desired: a multiple of the tick. */
	public double calcDumpDurationInmsecs(double desiredMs) {
		return multipleOf(desiredMs, TICK_MS, 1);
	}

	/** The channel average duration (s) nearest to the one desired: a multiple of the dump. */
	public double calcChannelAverageDurationInsecs(double desiredSecs, double dumpDurationSecs) {
		return multipleOf(desiredSecs, dumpDurationSecs, 1);
	}

	/** The integration duration (s) nearest to the one desired: a multiple of the channel average. */
	public double calcIntegrationDurationInsecs(double desiredSecs, double channelAverageDurationSecs) {
		return multipleOf(desiredSecs, channelAverageDurationSecs, 1);
	}

	/** The subscan duration (s) nearest to the one desired: a multiple of the integration, at least minIntegrations (1 when null) of them. */
	public double calcSubscanDuration(double desiredSecs, double integrationDurationSecs, Integer minIntegrations) {
		// With integrations of 3 s and at least 5 of them, a desired 10 s (3.33 integrations,
		// rounded to 3) becomes 5 × 3 = 15 s.
		return multipleOf(desiredSecs, integrationDurationSecs, minIntegrations == null ? 1 : minIntegrations);
	}
}
