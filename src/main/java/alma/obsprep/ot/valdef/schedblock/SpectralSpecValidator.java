package alma.obsprep.ot.valdef.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.valuetypes.Frequency;

/**
 * Checks a {@link SpectralSpec}: every spectral window must lie inside its baseband.
 */
public class SpectralSpecValidator extends AbstractValidator {

	/** The baseband in the frame of the spectral window centre frequencies, in MHz. */
	private static final double BASEBAND_LOW_MHZ = 2000.0;
	/**
	 * Window edges must stay within 2000 to 4000 MHz. The tolerance lets an edge lying exactly on
	 * a limit pass despite rounding.
	 */
	private static final double BASEBAND_HIGH_MHZ = 4000.0;
	private static final double TOLERANCE_MHZ = 1e-6;

	public SpectralSpecValidator() {
		setValidatorThreadSafe(true);
	}

	@Override
	protected void localValidate(BusinessObject bo, ProblemListModel plm) {
		// Checked on its own, a spec uses no line width, reports errors rather than warnings, and
		// makes the spec the resource.
		validateBasebandEdgeInfringementbySPWs(bo, plm, null, (SpectralSpec) bo, false);
	}

	/**
	 * Reports each spectral window of the spec whose effective bandwidth, widened by the line
	 * width (half of it on each side), reaches beyond its baseband.
	 *
	 * @param bo where the problems are reported
	 * @param maxExpectedLineWidth the widest expected line, or null for none
	 * @param asWarning report warnings rather than errors
	 * @return whether a window was reported
	 */
	public static boolean validateBasebandEdgeInfringementbySPWs(BusinessObject bo, ProblemListModel plm,
			Frequency maxExpectedLineWidth, SpectralSpec spectralSpec, boolean asWarning) {
		// A null line width counts as 0 MHz.
		double line = maxExpectedLineWidth == null ? 0.0 : maxExpectedLineWidth.getContentInMHz();
		boolean found = false;
		AbstractBaseBandConfig[] basebands = spectralSpec.getBaseBandConfig();
		for (int b = 0; b < basebands.length; b++) {
			for (AbstractSpectralWindow spw : basebands[b].getSingleSpectralWindow()) {
				double centre = spw.getCenterFrequency().getContentInMHz();
				// For example, a centre of 3000 MHz, an effective bandwidth of 1875 MHz and 200
				// MHz lines give a half of 1037.5. The edges are then 1962.5 and 4037.5, which is
				// outside. Without the line width the half is 937.5 and the edges 2062.5 and
				// 3937.5, which is inside.
				double half = (spw.getEffectiveBandwidth().getContentInMHz() + line) / 2.0;
				// One problem is added per window, even when both of its edges are outside.
				if (centre - half < BASEBAND_LOW_MHZ - TOLERANCE_MHZ || centre + half > BASEBAND_HIGH_MHZ + TOLERANCE_MHZ) {
					found = true;
					// Basebands are numbered from 1 in the message.
					String what = String.format("A spectral window of baseband %d in %s (centre %.1f MHz) is too close to the baseband edge%s",
							b + 1, spectralSpec.getNameOrDefault(), centre,
							line > 0 ? String.format(" for lines %.1f MHz wide", line) : "");
					String fix = "Move the spectral window away from the baseband edge or make it narrower";
					plm.add(asWarning ? DefaultProblem.createWarning(what, fix, bo) : DefaultProblem.createError(what, fix, bo));
				}
			}
		}
		return found;
	}
}
