package alma.obsprep.services.experts;

import alma.obsprep.bo.obsproject.PerformanceParameters.ACANecessity;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;

/**
 * Whether a goal needs the 7-m array: the 12-m array (the configuration nearest the desired
 * resolution, with its compact partner when the largest scale needs one) cannot recover scales
 * beyond the maximum recoverable scale of its most compact configuration. The ACA is required
 * when the largest scale exceeds it at the representative frequency, and recommended when it
 * exceeds it only at the highest frequency of the spectral setup.
 */
public class ACANecessityEstimator {

	private Angle largestScale;
	private Angle angularResolution;
	private Frequency frequency;

	public ACANecessityEstimator() {
	}

	public ACANecessityEstimator(Angle largestScale, Angle angularResolution, Frequency frequency) {
		setParameters(largestScale, angularResolution, frequency);
	}

	public void setParameters(Angle largestScale, Angle angularResolution, Frequency frequency) {
		this.largestScale = largestScale;
		this.angularResolution = angularResolution;
		this.frequency = frequency;
	}

	public ACANecessity acaNecessity(ScienceGoal goal) {
		// A missing parameter, or a largest scale that is not positive (including NaN), means the
		// ACA is not needed.
		if (largestScale == null || angularResolution == null || frequency == null || !(largestScale.getContentInUnits(Angle.UNIT_ARCSEC) > 0)) {
			return ACANecessity.NOT_NEEDED;
		}
		double las = largestScale.getContentInUnits(Angle.UNIT_ARCSEC);
		double f = frequency.getContentInGHz();
		try {
			Configuration compact = Configuration.getBestConfiguration(angularResolution, frequency, RequestedArray.TWELVE_M, goal);
			if (Configuration.getIsSecondConfigurationRequired(compact, largestScale, frequency, goal)) {
				try {
					// If no partner exists, the first configuration is kept.
					compact = Configuration.getSecondCompactConfiguration(compact);
				} catch (InvalidConfigurationParametersException e) {
					// the most compact configurations have no partner
				}
			}
			// Both sides are in arcseconds, with the frequency in GHz.
			if (las > compact.getMaxRecoverableScale(f)) {
				return ACANecessity.REQUIRED;
			}
			// The highest frequency is never below the representative one.
			return las > compact.getMaxRecoverableScale(highestFrequency(goal, f)) ? ACANecessity.RECOMMENDED : ACANecessity.NOT_NEEDED;
		} catch (InvalidConfigurationParametersException | IllegalArgumentException e) {
			// Any failure to choose a configuration counts as not needed.
			return ACANecessity.NOT_NEEDED;
		}
	}

	public boolean isACANecessary(ScienceGoal goal) {
		// Both REQUIRED and RECOMMENDED count as necessary.
		return acaNecessity(goal) != ACANecessity.NOT_NEEDED;
	}

	/** The highest frequency (GHz) of the setup's windows, at least the representative one. */
	private static double highestFrequency(ScienceGoal goal, double representative) {
		double highest = representative;
		for (ScienceSpectralWindow w : goal.getSpectralSetupParameters().getScienceSpectralWindow()) {
			if (w.getCenterFrequency() != null) {
				// The window's top edge is centre plus half the bandwidth, so 100 GHz with 2 GHz
				// gives 101 GHz. Windows without a centre are skipped.
				highest = Math.max(highest, w.getCenterFrequency().getContentInGHz() + w.getEffectiveBandwidth().getContentInGHz() / 2);
			}
		}
		return highest;
	}
}
