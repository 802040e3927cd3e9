package alma.obsprep.ot.models.sciencegoals;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.sciencegoals.TJEditorEnum;
import alma.obsprep.ot.editors.sciencegoals.TechnicalJustificationEditor;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;

/**
 * Model of the technical justification of a science goal: one text per justification key (the
 * fields of TJEditorEnum) and the warnings that tell the user what needs justifying.
 */
public class TechnicalJustificationModel extends Model {

	/** The unit fluxes and sensitivities are compared in. */
	public static final String FLUX_CALC_UNIT = Flux.UNIT_MJY;
	public static final String SENSITIVITY_CALC_UNIT = Sensitivity.UNIT_MJY;
	/** Below this signal to noise ratio the detection is in doubt. */
	private static final double LOW_SNR = 3.0;
	/** A line needs at least this many resolution elements to be resolved. */
	private static final double CHANNELS_PER_LINE = 3.0;

	/**
	 * Built lazily for the current goal and dropped on a change of document.
	 */
	private TechnicalJustificationListHelper helper;

	public TechnicalJustificationModel(ScienceGoal sg) {
		super(sg);
	}

	public ScienceGoal getScienceGoal() {
		return document instanceof ScienceGoal sg ? sg : null;
	}

	@Override
	public void setonlyDocument(Object document) {
		super.setonlyDocument(document);
		// The next publish or update builds a helper on the new goal.
		helper = null;
	}

	private TechnicalJustificationListHelper helper(ScienceGoal sg) {
		if (helper == null) {
			helper = new TechnicalJustificationListHelper(sg);
		}
		return helper;
	}

	@Override
	public void publish() {
		ScienceGoal sg = getScienceGoal();
		if (sg == null) {
			return;
		}
		for (TJEditorEnum e : TJEditorEnum.values()) {
			// One field per TJEditorEnum constant, keyed by the constant's name; a null text is
			// published as empty.
			String text = helper(sg).getTechnicalJustification(sg, e.name()).gettrueJustificationText();
			publish(e.getFid(), text == null ? "" : text);
		}
		SpectralSetupParameters ssp = sg.getSpectralSetupParameters();
		// The warnings about resolving the line and about line width are always off for setups
		// that are not spectral line.
		boolean line = ssp.isSpectralLine();
		publish(TechnicalJustificationEditor.FID_SHOW_WIDE_BANDWIDTH_WARNING, isSensitivityBandwidthWiderThanWindows(sg));
		publish(TechnicalJustificationEditor.FID_SHOW_MAY_NOT_RESOLVE_WARNING, line && mayNotResolveLine(sg));
		publish(TechnicalJustificationEditor.FID_SHOW_SNR_LOW_WARNING, isSnrLow(sg));
		publish(TechnicalJustificationEditor.FID_SHOW_MAX_DR_WARNING, TJDynamicRangeCalculations.isMaximumDynamicRangeExceeded(sg));
		publish(TechnicalJustificationEditor.FID_LINEWIDTH_GREATER_THAN_SPW_WARNING, line && isLineWiderThanWindow(sg));
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		ScienceGoal sg = getScienceGoal();
		TJEditorEnum e = TJEditorEnum.getEditor(fid);
		if (sg != null && e != null) {
			// A null value is stored as empty text; fields that are not in TJEditorEnum are
			// ignored.
			helper(sg).updateTechnicalJustification(sg, e.name(), value == null ? "" : value.toString());
		}
		return value;
	}

	private static TargetParameters keyTarget(ScienceGoal sg) {
		return sg.getTargetParametersCount() == 0 ? null : sg.getKeyTargetParameters();
	}

	/** The expected line width of the key target in GHz, 0 if unknown. */
	private static double lineWidthGHz(ScienceGoal sg) {
		TargetParameters tp = keyTarget(sg);
		return tp == null ? 0.0 : ghz(tp.getExpectedProperties().getExpectedLineWidth());
	}

	/** A frequency (width) in GHz; 0 when it cannot be had (e.g. a velocity without a frequency). */
	private static double ghz(AbstractDoubleWithUnit width) {
		try {
			// A width that cannot be converted gives 0, which turns off every warning that depends
			// on it.
			return width == null ? 0.0 : width.getContentInUnits(Frequency.UNIT_GHZ);
		} catch (RuntimeException e) {
			return 0.0;
		}
	}

	/** The bandwidth the sensitivity is asked for is wider than all spectral windows together. */
	private static boolean isSensitivityBandwidthWiderThanWindows(ScienceGoal sg) {
		SpectralSetupParameters ssp = sg.getSpectralSetupParameters();
		String measure = sg.getPerformanceParameters().getDesiredSensitivityFrequencyMeasure();
		double aggregate = ghz(ssp.getDesiredSensitivityFrequencyWidth(PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_AGGREGATEBANDWIDTH));
		// For example, a 7.5 GHz aggregate with 8 GHz requested gives a warning; an aggregate of 0
		// never does.
		return aggregate > 0 && ghz(ssp.getDesiredSensitivityFrequencyWidth(measure)) > aggregate;
	}

	/** The expected line spans fewer than three (smoothed) resolution elements. */
	private static boolean mayNotResolveLine(ScienceGoal sg) {
		double line = lineWidthGHz(sg);
		double resolution = ghz(sg.getSpectralSetupParameters().getCriticalResolutionPerPolnSmoothed());
		// For example, a 0.03 GHz line at a 0.015 GHz resolution warns, because 0.03 < 0.045.
		return line > 0 && resolution > 0 && line < CHANNELS_PER_LINE * resolution;
	}

	/** The expected line is wider than the representative window. */
	private static boolean isLineWiderThanWindow(ScienceGoal sg) {
		ScienceSpectralWindow rep = sg.getSpectralSetupParameters().getRepresentativeSpectralWindow();
		double line = lineWidthGHz(sg);
		// Only the representative window's effective bandwidth is compared.
		return rep != null && line > 0 && line > ghz(rep.getEffectiveBandwidth());
	}

	/** The expected peak flux of the key target is below three times the desired sensitivity. */
	private static boolean isSnrLow(ScienceGoal sg) {
		double snr = TJDynamicRangeCalculations.getRequestedDynamicRange(sg);
		// For example, a 2 mJy peak over a 1 mJy rms gives 2 and warns; an unknown ratio (0) never
		// does.
		return snr > 0 && snr < LOW_SNR;
	}
}
