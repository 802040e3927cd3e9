package alma.obsprep.bo.obsproject;

import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The bandwidth a spectral setup covers for a target, counting overlapping windows once. Windows
 * given in the rest frame are placed in the sky with the target's velocity.
 */
public class NonOverlappingBandwidthCalculator {

	private final SpectralSetupParameters ssp;
	private final TargetParameters target;

	private NonOverlappingBandwidthCalculator(SpectralSetupParameters ssp, TargetParameters target) {
		this.ssp = ssp;
		this.target = target;
	}

	public static NonOverlappingBandwidthCalculator getCalculator(SpectralSetupParameters ssp, TargetParameters target) {
		return new NonOverlappingBandwidthCalculator(ssp, target);
	}

	/** The bandwidth over all polarisation products: the bandwidth per product times their number. */
	public Frequency calculate() {
		// The per-product width is scaled by the number of products: 2 GHz per product with a
		// factor of 2 gives 4 GHz.
		return Frequency.createFrequencyGHZ(calculatePerPoln().getContentInGHz() * ssp.getPolarizationFactor());
	}

	/** The bandwidth of one polarisation product. */
	public Frequency calculatePerPoln() {
		// Without a target, rest-frame windows are shifted with a fresh Velocity from
		// createVelocity.
		return aggregate(ssp, target == null ? Velocity.createVelocity() : target.getSourceVelocity());
	}

	/** The total width of the windows (or scan tunings) of a setup in the sky, overlaps counted once. */
	static Frequency aggregate(SpectralSetupParameters ssp, Velocity velocity) {
		List<double[]> ranges = new ArrayList<>();
		if (ssp.isSpectralScan()) {
			SpectralScan scan = ssp.getSpectralScan();
			try {
				double width = scan.getEffectiveBandwidth().getContentInGHz();
				for (List<Frequency> tuning : scan.getTunings().getTunings()) {
					for (Frequency centre : tuning) {
						ranges.add(new double[] { centre.getContentInGHz() - width / 2, centre.getContentInGHz() + width / 2 });
					}
				}
			} catch (UnableToFindSolutionException | NullPointerException e) {
				return Frequency.createFrequency();
			}
		} else {
			for (ScienceSpectralWindow w : ssp.getScienceSpectralWindow()) {
				// Sky-frequency windows are used as given; rest-frame ones are Doppler shifted
				// with the target velocity.
				double centre = (w.getIsSkyFrequency() ? w.getCenterFrequency() : velocity.dopplerShift(w.getCenterFrequency())).getContentInGHz();
				double width = w.getEffectiveBandwidth().getContentInGHz();
				ranges.add(new double[] { centre - width / 2, centre + width / 2 });
			}
		}
		// Sorting by lower edge lets one pass merge overlaps: [1,3], [2,5] and [7,8] GHz merge to
		// [1,5] and [7,8], 4 + 1 = 5 GHz.
		ranges.sort(Comparator.comparingDouble(r -> r[0]));
		double total = 0;
		double[] current = null;
		for (double[] r : ranges) {
			// The strict comparison merges ranges that only touch; either way no width is lost or
			// counted twice.
			if (current == null || r[0] > current[1]) {
				if (current != null) {
					total += current[1] - current[0];
				}
				// A copy, so widening current never alters a range held in the list.
				current = r.clone();
			} else {
				current[1] = Math.max(current[1], r[1]);
			}
		}
		// No windows and no tunings give 0 GHz.
		if (current != null) {
			total += current[1] - current[0];
		}
		return Frequency.createFrequencyGHZ(total);
	}
}
