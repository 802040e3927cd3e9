package alma.obsprep.services.experts;

import alma.obsprep.bo.obsproject.ExpectedPropertiesElements;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.UserSensitivity;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/** Figures of a goal's technical justification. */
public final class TechnicalJustificationExpert {

	private TechnicalJustificationExpert() {
	}

	/** The target of a goal with the lowest continuum signal to noise ratio, and its sensitivity. */
	@Getter
	public static class SourceSNR {
		private final TargetParameters targetParameters;
		/** The peak flux density over the sensitivity; NaN when unknown. */
		private final double snr;
		private final UserSensitivity achievedBWForSensitivity;

		public SourceSNR(TargetParameters targetParameters, double snr, UserSensitivity achievedBWForSensitivity) {
			this.targetParameters = targetParameters;
			this.snr = snr;
			this.achievedBWForSensitivity = achievedBWForSensitivity;
		}
	}

	/** The beam and frequency at which the justification's sensitivities are taken. */
	@Getter
	@Setter
	public static class TechnicalJustificationCalculations {
		private Angle desiredResolution;
		private Frequency representativeFrequency;

		public static void setTJDesiredResolution(TechnicalJustificationCalculations tj, ScienceGoal goal) {
			tj.setDesiredResolution(goal.getPerformanceParameters().getDesiredAngularResolution().deepCopy());
		}

		public static void setTJRepresentativeFreq(TechnicalJustificationCalculations tj, ScienceGoal goal) {
			tj.setRepresentativeFrequency(goal.getRepresentativeFrequencyInSky().deepCopy());
		}

		/**
		 * Of the targets whose sensitivity over the aggregate bandwidth has been worked out, the one
		 * with the lowest ratio of expected peak flux density to that sensitivity (sensitivities in
		 * a temperature unit taken over the desired beam at the representative frequency). Without
		 * targets, the consolidated sensitivity.
		 */
		public static SourceSNR calculateSourceWithPoorestSNR(ExpectedPropertiesElements properties, TechnicalJustificationCalculations tj,
				ScienceGoal goal) {
			SourceSNR poorest = null;
			for (Map.Entry<TargetParameters, UserSensitivity> e : properties.getAchievedSensitivities().entrySet()) {
				// 0 when the sensitivity is null or cannot be put in Jy.
				double noise = jansky(e.getValue(), tj);
				Flux peak = e.getKey().getExpectedProperties().getExpectedPeakFluxDensity();
				// For example 10 mJy peak over 0.1 mJy noise gives 100. NaN when the noise is not
				// positive or no peak is given.
				double snr = noise > 0 && peak != null ? peak.getContentInUnits(Flux.UNIT_JY) / noise : Double.NaN;
				// A NaN ratio is kept only until a known one is seen. A known ratio never gives
				// way to NaN, since snr < x is false for NaN.
				if (poorest == null || Double.isNaN(poorest.getSnr()) || snr < poorest.getSnr()) {
					poorest = new SourceSNR(e.getKey(), snr, e.getValue());
				}
			}
			// Without achieved sensitivities, no target and a NaN ratio, with the consolidated
			// sensitivity.
			return poorest != null ? poorest : new SourceSNR(null, Double.NaN, properties.getSensitivityForBW());
		}

		private static double jansky(UserSensitivity s, TechnicalJustificationCalculations tj) {
			// A null sensitivity counts as 0, which makes the ratio NaN.
			if (s == null) {
				return 0;
			}
			UserSensitivity copy = s.deepCopy();
			// A temperature needs a beam and a frequency to become a flux density. Missing or zero
			// ones are taken from tj.
			if (copy.inTemperatureUnit()) {
				if (copy.getBeamsize() == null || copy.getBeamsize().isZero()) {
					copy.setBeamsize(tj.getDesiredResolution());
				}
				if (copy.getObservingFrequency() == null || copy.getObservingFrequency().isZero()) {
					copy.setObservingFrequency(tj.getRepresentativeFrequency());
				}
				// If tj lacks them too, 0 is returned and the ratio becomes NaN.
				if (copy.getBeamsize() == null || copy.getObservingFrequency() == null) {
					return 0;
				}
			}
			return copy.getContentInUnits(Sensitivity.UNIT_JY);
		}
	}
}
