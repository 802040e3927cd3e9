package alma.obsprep.services.losolutions;

import alma.Control.LO2Parameters;
import alma.Control.TuningParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.losolutions.wrappers.AbstractBasebandSpecWrapper;
import alma.obsprep.services.losolutions.wrappers.BasebandSpecWrapper;
import alma.obsprep.services.losolutions.wrappers.SidebandSelectWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Finds the local oscillator settings of a receiver tuning. A baseband's sky frequency is
 * LO1 + IF in the upper and LO1 - IF in the lower sideband; the second LO of a baseband converts
 * its IF to the baseband centre (3 GHz): IF = LO2 - 3 GHz. LO1 is chosen so that every requested
 * baseband falls into the IF range of the band in a sideband it may use, with the IFs as near the
 * middle of the IF range as the weights allow; the current LO1 is kept when it still fits. LO2 is
 * set in steps of the synthesizer, so the actual sky frequencies may differ from the requested
 * ones by a few kHz.
 */
public class OTLOsolutions {

	/** The centre of the baseband (2 to 4 GHz) the second LO converts to, in Hz. */
	static final double BASEBAND_CENTRE_HZ = 3.0e9;
	/** The tuning step of the second LO: 125 MHz / 4096. */
	static final double LO2_STEP_HZ = 125.0e6 / 4096;
	private static final double GHZ = 1.0e9;
	/** How near (Hz) an IF must be to the one of the current LO1 for that LO1 to be kept. */
	private static final double KEEP_TOLERANCE_HZ = 1.0e6;
	/**
	 * LO2 always gets at least this many entries, even when fewer basebands are passed in.
	 */
	private static final int BASEBANDS = 4;

	public static OTLOsolutions createOTLOsolutions() {
		return new OTLOsolutions();
	}

	/** A feasible setting: the sideband of each requested baseband and the LO1 chosen for it. */
	private record Solution(double lo1, SidebandSelectWrapper[] sidebands, double cost) {
	}

	/**
	 * Computes LO1 and the four LO2 settings for the basebands (index = baseband).
	 *
	 * @param band the receiver band to use; without it, the band observing the requested frequencies
	 * @throws IllegalArgumentException when no baseband is requested or no setting meets them all
	 */
	public TuningParameters computeSolutions(List<AbstractBasebandSpecWrapper> basebands, Optional<ReceiverBand> band) {
		// The weighted mean frequency of the requested basebands picks the band when none is
		// given. For example, 100 GHz at weight 1 and 110 GHz at weight 3 give 107.5 GHz.
		List<Integer> requested = new ArrayList<>();
		double weighted = 0.0;
		double weights = 0.0;
		for (int i = 0; i < basebands.size(); i++) {
			AbstractBasebandSpecWrapper bb = basebands.get(i);
			if (bb != null && bb.isRequested()) {
				requested.add(i);
				weighted += weight(bb.getSignal()) * bb.getSignal().getFrequency();
				weights += weight(bb.getSignal());
			}
		}
		// This check comes before the division by weights, which would otherwise be 0.
		if (requested.isEmpty()) {
			throw new IllegalArgumentException("No baseband frequency is given, so there is nothing to tune to");
		}
		ReceiverBand rb = band.isPresent() ? band.get() : ReceiverBand.getReceiverBand(weighted / weights / GHZ);
		// Every requested frequency must lie inside the band before any LO1 is searched for.
		for (int i : requested) {
			double f = basebands.get(i).getSignal().getFrequency() / GHZ;
			if (!rb.isValidFrequency(f)) {
				throw new IllegalArgumentException(String.format("Baseband %d at %.4f GHz is outside band %d (%.1f - %.1f GHz)",
						i + 1, f, rb.getNumber(), rb.getRFMin(), rb.getRFMax()));
			}
		}
		Solution best = null;
		// Every choice of sidebands is tried: 2^n combinations, so four requested basebands give
		// 16.
		int combinations = 1 << requested.size();
		for (int combination = 0; combination < combinations; combination++) {
			Solution s = solve(basebands, requested, combination, rb);
			// The strict < keeps the first of equally cheap solutions. Combination 0 puts every
			// baseband in the upper sideband.
			if (s != null && (best == null || s.cost() < best.cost())) {
				best = s;
			}
		}
		if (best == null) {
			throw new IllegalArgumentException("No LO1 setting puts all requested basebands into the IF range of band "
					+ rb.getNumber() + " (" + rb.getIFRange().getLow().getContentInGHz() + " - "
					+ rb.getIFRange().getHigh().getContentInGHz() + " GHz) in their sidebands");
		}
		TuningParameters tp = new TuningParameters();
		// Band number n maps to the n-th constant of TuningParameters.ReceiverBand.
		tp.receiverBand = TuningParameters.ReceiverBand.values()[rb.getNumber() - 1];
		tp.LO1 = best.lo1();
		tp.LO2 = new LO2Parameters[Math.max(BASEBANDS, basebands.size())];
		double ifCentre = ifCentreHz(rb);
		for (int i = 0; i < tp.LO2.length; i++) {
			int r = requested.indexOf(i);
			// Basebands that are not requested are parked at the middle of the IF range.
			double intermediate = r < 0 ? ifCentre : Math.abs(basebands.get(i).getSignal().getFrequency() - best.lo1());
			// LO2 is rounded to whole synthesizer steps of about 30517.6 Hz. An IF of 6.00001 GHz
			// gives 9.00001 GHz, which rounds to 294912 steps = 9 GHz, so that baseband is off by
			// 10 kHz.
			tp.LO2[i] = new LO2Parameters(Math.round((intermediate + BASEBAND_CENTRE_HZ) / LO2_STEP_HZ) * LO2_STEP_HZ);
		}
		return tp;
	}

	/**
	 * The best LO1 for one choice of sidebands (bit k of combination set: requested baseband k in the
	 * lower sideband), or null when the choice is not allowed or no LO1 fits.
	 */
	private static Solution solve(List<AbstractBasebandSpecWrapper> basebands, List<Integer> requested, int combination,
			ReceiverBand rb) {
		double ifMin = rb.getIFRange().getLow().getContentInGHz() * GHZ;
		double ifMax = rb.getIFRange().getHigh().getContentInGHz() * GHZ;
		double ifCentre = (ifMin + ifMax) / 2;
		// The allowed LO1 range starts as the band's LO range and is narrowed by each baseband
		// below.
		double low = rb.getLOMin() * GHZ;
		double high = rb.getLOMax() * GHZ;
		double target = 0.0;
		double weights = 0.0;
		Double kept = null;
		Double imageLO = null;
		SidebandSelectWrapper[] sidebands = new SidebandSelectWrapper[requested.size()];
		for (int k = 0; k < requested.size(); k++) {
			AbstractBasebandSpecWrapper bb = basebands.get(requested.get(k));
			// Bit k of combination picks the sideband of the k-th requested baseband, not of
			// baseband k.
			boolean lower = (combination & (1 << k)) != 0;
			SidebandSelectWrapper sb = lower ? SidebandSelectWrapper.Lower : SidebandSelectWrapper.Upper;
			// A single sideband receiver only uses the upper sideband, whatever the baseband
			// allows.
			if (!bb.allowsSideband(sb) || (lower && SpectralSpec.RECEIVERTYPE_SSB.equals(rb.getType()))) {
				return null;
			}
			sidebands[k] = sb;
			double f = bb.getSignal().getFrequency();
			int sign = lower ? -1 : 1;
			// f = LO1 + sign * IF with IF in [ifMin, ifMax]
			low = Math.max(low, lower ? f + ifMin : f - ifMax);
			high = Math.min(high, lower ? f + ifMax : f - ifMin);
			double w = weight(bb.getSignal());
			// Each term is the LO1 that would put that baseband at the IF centre. target / weights
			// is their weighted mean.
			target += w * (f - sign * ifCentre);
			weights += w;
			double lastIF = bb.getSignal().getIntermediateFrequencyGHz() * GHZ;
			// Only the first requested baseband proposes the LO1 to keep. keepsIFs then checks it
			// against all of them.
			if (k == 0 && lastIF > 0) {
				kept = f - sign * lastIF;
			}
			BasebandSpecWrapper image = bb.getImage();
			// If several basebands have an image, the last one seen decides imageLO.
			if (image != null && image.getFrequency() > 0) {
				// a double sideband receiver sees the image mirrored about LO1
				imageLO = (f + image.getFrequency()) / 2;
				if (Math.signum(f - imageLO) != sign) {
					return null;
				}
			}
		}
		// An empty range means this sideband choice has no LO1 that fits every baseband.
		if (low > high) {
			return null;
		}
		// The weighted target is clamped into the allowed range.
		double lo1 = Math.min(high, Math.max(low, target / weights));
		// Precedence: the image's LO1, then the kept LO1, then the clamped target. Each is used
		// only if it lies in the allowed range.
		if (imageLO != null && imageLO >= low && imageLO <= high) {
			lo1 = imageLO;
		} else if (kept != null && kept >= low && kept <= high && keepsIFs(basebands, requested, kept)) {
			lo1 = kept;
		}
		// The cost is the weighted sum of squared IF offsets from the centre, in GHz. A weight-1
		// baseband 1 GHz off centre adds 1.
		double cost = 0.0;
		for (int k = 0; k < requested.size(); k++) {
			BasebandSpecWrapper s = basebands.get(requested.get(k)).getSignal();
			double d = (Math.abs(s.getFrequency() - lo1) - ifCentre) / GHZ;
			cost += weight(s) * d * d;
		}
		return new Solution(lo1, sidebands, cost);
	}

	/** Whether an LO1 gives every requested baseband the IF it had before. */
	private static boolean keepsIFs(List<AbstractBasebandSpecWrapper> basebands, List<Integer> requested, double lo1) {
		for (int i : requested) {
			BasebandSpecWrapper s = basebands.get(i).getSignal();
			// Every requested IF must be within 1 MHz of its previous IF, and each IF is measured
			// regardless of sideband.
			if (Math.abs(Math.abs(s.getFrequency() - lo1) - s.getIntermediateFrequencyGHz() * GHZ) > KEEP_TOLERANCE_HZ) {
				return false;
			}
		}
		return true;
	}

	private static double weight(BasebandSpecWrapper s) {
		// A zero or negative weight counts as 1, so the weight sums above are never 0.
		return s.getWeight() > 0 ? s.getWeight() : 1.0;
	}

	private static double ifCentreHz(ReceiverBand rb) {
		return (rb.getIFRange().getLow().getContentInGHz() + rb.getIFRange().getHigh().getContentInGHz()) / 2 * GHZ;
	}

	/** The first LO frequency of a tuning, in Hz. */
	public double getLO1Freq(TuningParameters tp) {
		return tp.LO1;
	}

	/** The second LO frequency, in Hz. */
	public double getLO2Freq(LO2Parameters lo2) {
		return lo2.frequency;
	}

	/** The sky frequency (Hz) a baseband is centred on with this tuning, in the given sideband of LO1. */
	public double getActualSkyFreq(TuningParameters tp, int baseband, SidebandSelectWrapper sideband) {
		// This inverts the LO2 setting: IF = LO2 - 3 GHz. The result is therefore rounded to the
		// synthesizer step, not the requested frequency.
		double intermediate = tp.LO2[baseband].frequency - BASEBAND_CENTRE_HZ;
		return sideband == SidebandSelectWrapper.Lower ? tp.LO1 - intermediate : tp.LO1 + intermediate;
	}
}
