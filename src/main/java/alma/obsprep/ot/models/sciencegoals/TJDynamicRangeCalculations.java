package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.ExpectedProperties;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;

/**
 * The imaging dynamic range a science goal asks for (expected peak flux over the desired
 * sensitivity of its key target) against the highest one the array reaches with standard
 * calibration: 100 up to band 7, 50 in the higher bands.
 */
public final class TJDynamicRangeCalculations {

	private static final double MAX_DR_LOW_BANDS = 100.0;
	private static final double MAX_DR_HIGH_BANDS = 50.0;

	private TJDynamicRangeCalculations() {
	}

	public static double getMaximumDynamicRange(ReceiverBand band) {
		// For example, band 7 gives 100 and band 8 gives 50; a null band gets 100.
		return band != null && band.getNumber() > 7 ? MAX_DR_HIGH_BANDS : MAX_DR_LOW_BANDS;
	}

	/** Expected peak flux over desired sensitivity of the key target; 0 when either is unknown. */
	public static double getRequestedDynamicRange(ScienceGoal sg) {
		// With no targets, getKeyTargetParameters is not called.
		TargetParameters tp = sg.getTargetParametersCount() == 0 ? null : sg.getKeyTargetParameters();
		if (tp == null) {
			return 0.0;
		}
		try {
			ExpectedProperties p = tp.getExpectedProperties();
			double peak = p.getExpectedPeakFluxDensity().getContentInUnits(TechnicalJustificationModel.FLUX_CALC_UNIT);
			double rms = sg.getPerformanceParameters().getDesiredSensitivity()
					.getContentInUnits(TechnicalJustificationModel.SENSITIVITY_CALC_UNIT);
			// For example, a 50 mJy peak over a 0.5 mJy rms gives 100. A zero result never exceeds
			// the maximum.
			return rms > 0 && peak > 0 ? peak / rms : 0.0;
		} catch (RuntimeException e) {
			// a sensitivity in kelvin without a beam cannot be compared
			return 0.0;
		}
	}

	public static boolean isMaximumDynamicRangeExceeded(ScienceGoal sg) {
		// A range equal to the maximum does not count as exceeded.
		return getRequestedDynamicRange(sg) > getMaximumDynamicRange(sg.getReceiverBand());
	}
}
