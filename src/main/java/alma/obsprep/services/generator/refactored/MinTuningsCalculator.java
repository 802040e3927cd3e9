package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.util.FrequencyRange;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

/**
 * Works out the fewest receiver tunings (LO1 settings) that observe all targets of a goal: each
 * target's windows, shifted by its velocity, must fall into the IF of the tuning. A continuum
 * setup or a spectral scan is one tuning.
 */
public final class MinTuningsCalculator {

	/** Thrown when the targets need more tunings than a goal may have, or one cannot be tuned at all. */
	public static class UnableToCalculateMinNumberOfTunings extends Exception {
		private static final long serialVersionUID = 1L;

		public UnableToCalculateMinNumberOfTunings(String message) {
			super(message);
		}
	}

	/** A tuning: its LO1 (frequency), the targets it observes and the one it was made for. */
	@Getter
	@AllArgsConstructor
	@ToString
	public static class TuningResult {
		/** The LO1 frequency of the tuning. */
		private final Frequency frequency;
		private final TargetParameters keyTarget;
		private final List<TargetParameters> targets;
	}

	private MinTuningsCalculator() {
	}

	/** The tunings of a goal, the one of its key target first. */
	public static Collection<TuningResult> getLO1Tunings(@NonNull ScienceGoal goal) throws UnableToCalculateMinNumberOfTunings {
		SpectralSetupParameters ssp = goal.getSpectralSetupParameters();
		TargetParameters key = goal.getKeyTargetParameters();
		// Copied so that sorting and reordering leave the goal's targets untouched.
		List<TargetParameters> targets = new ArrayList<>(List.of(goal.getTargetParameters()));
		List<TuningResult> result = new ArrayList<>();
		// No targets gives no tunings.
		if (targets.isEmpty()) {
			return result;
		}
		// One tuning at the setup's LO1 serves all targets.
		if (ssp.isSingleContinuum() || ssp.isSpectralScan() || ssp.getScienceSpectralWindowCount() == 0) {
			result.add(new TuningResult(ssp.getLO1Frequency(), key, targets));
			return result;
		}
		ReceiverBand band = ssp.getReceiverBand();
		if (band == null) {
			throw new UnableToCalculateMinNumberOfTunings("No receiver band covers the representative frequency");
		}
		// the targets sorted by velocity, the key target's tuning made first
		targets.sort(Comparator.comparingDouble(t -> velocityKms(t.getSourceVelocity())));
		// The key target is moved to the front only when it is among the targets, so its tuning is
		// group 0.
		if (key != null && targets.remove(key)) {
			targets.add(0, key);
		}
		List<List<double[]>> groupRange = new ArrayList<>();
		List<List<TargetParameters>> groups = new ArrayList<>();
		// First fit: each target joins the first group whose common LO1 range still overlaps its
		// own, narrowing that range. The order therefore affects how many groups form.
		for (TargetParameters t : targets) {
			List<double[]> allowed = allowedLO1(ssp, band, t.getSourceVelocity());
			if (allowed.isEmpty()) {
				throw new UnableToCalculateMinNumberOfTunings("No LO1 setting observes all windows of " + t.getSourceName());
			}
			boolean placed = false;
			for (int g = 0; g < groups.size() && !placed; g++) {
				List<double[]> common = intersect(groupRange.get(g), allowed);
				if (!common.isEmpty()) {
					groupRange.set(g, common);
					groups.get(g).add(t);
					placed = true;
				}
			}
			if (!placed) {
				groupRange.add(allowed);
				groups.add(new ArrayList<>(List.of(t)));
			}
		}
		// At least one tuning is allowed even when the policy gives 0 or less.
		int maximum = Math.max(1, AlmaPolicies.getInstance().getMaxRetuningsPerGoal());
		if (groups.size() > maximum) {
			throw new UnableToCalculateMinNumberOfTunings(groups.size() + " tunings are needed, at most " + maximum + " are allowed");
		}
		for (int g = 0; g < groups.size(); g++) {
			// Only the first of the remaining ranges is used, with LO1 at its middle, e.g. [92,
			// 96] GHz gives 94 GHz.
			double[] range = groupRange.get(g).get(0);
			// A group's first target is its key target, which is the goal's key target for group
			// 0.
			result.add(new TuningResult(Frequency.createFrequencyGHZ((range[0] + range[1]) / 2), groups.get(g).get(0), groups.get(g)));
		}
		return result;
	}

	private static double velocityKms(Velocity v) {
		// A target without a velocity counts as 0 km/s.
		return v == null ? 0 : v.getCenterVelocity().getContentInUnits("km/s");
	}

	/**
	 * The LO1 ranges (GHz) in which every window of the setup, at a velocity, falls into the IF of
	 * the band (in either sideband) and the LO range of the band.
	 */
	private static List<double[]> allowedLO1(SpectralSetupParameters ssp, ReceiverBand band, Velocity velocity) {
		FrequencyRange ifRange = band.getIFRange();
		double ifLow = ifRange.getLow().getContentInGHz();
		double ifHigh = ifRange.getHigh().getContentInGHz();
		// Starts from the band's LO limits and is narrowed window by window.
		List<double[]> allowed = List.of(new double[] { band.getLOMin(), band.getLOMax() });
		for (ScienceSpectralWindow w : ssp.getScienceSpectralWindow()) {
			// Sky-frequency windows, or any window when there is no velocity, are not Doppler
			// shifted.
			double centre = (w.getIsSkyFrequency() || velocity == null ? w.getCenterFrequency() : velocity.dopplerShift(w.getCenterFrequency()))
					.getContentInGHz();
			double half = w.getEffectiveBandwidth().getContentInGHz() / 2;
			// E.g. a window of 100±1 GHz with an IF of 4–8 GHz allows an LO1 of 93–95 GHz (upper
			// sideband) or 105–107 GHz (lower sideband).
			List<double[]> window = new ArrayList<>();
			// upper sideband: the LO below the window; lower sideband: the LO above it
			window.add(new double[] { centre + half - ifHigh, centre - half - ifLow });
			window.add(new double[] { centre + half + ifLow, centre - half + ifHigh });
			allowed = intersect(allowed, window);
			// Once empty, no later window can widen the range again.
			if (allowed.isEmpty()) {
				break;
			}
		}
		return allowed;
	}

	/**
	 * Pairwise overlaps of two unions of closed ranges. Touching ends give a single-point range.
	 */
	private static List<double[]> intersect(List<double[]> a, List<double[]> b) {
		List<double[]> result = new ArrayList<>();
		for (double[] x : a) {
			for (double[] y : b) {
				double low = Math.max(x[0], y[0]);
				double high = Math.min(x[1], y[1]);
				if (low <= high) {
					result.add(new double[] { low, high });
				}
			}
		}
		return result;
	}
}
