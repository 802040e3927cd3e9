package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.models.valuetypes.UserUnitValueUnitPairModel;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.etc.Phase1DataRateCalculator;
import alma.valuetypes.DataRate;
import alma.valuetypes.Time;

import java.util.Objects;

/**
 * Model of the control and performance parameters of a science goal: desired angular resolution,
 * largest angular scale and sensitivity (sub-models) and the use of the 7m and total power arrays.
 */
public class SfiControlParameterModel extends Model {

	/** Which end of the achievable angular resolutions of a configuration is meant. */
	public enum RequestAngularResolutionEnum {
		FINEST, COARSEST
	}

	public static final FieldID FID_USE_ACA = new FieldID("SfiControlParameterModel.useACA");
	public static final FieldID FID_USE_TP = new FieldID("SfiControlParameterModel.useTP");
	public static final FieldID FID_TIME_CONSTRAINED = new FieldID("SfiControlParameterModel.timeConstrained");
	public static final FieldID FID_NEEDS_MORE_TIME = new FieldID("SfiControlParameterModel.needsMoreTime");
	/** Read-only: the goal's estimated total time and its data rate on its principal array (or why they cannot be worked out). */
	public static final FieldID FID_ESTIMATED_TIME = new FieldID("SfiControlParameterModel.estimatedTime");
	public static final FieldID FID_DATA_RATE = new FieldID("SfiControlParameterModel.dataRate");

	private final UserUnitValueUnitPairModel angularResolutionModel = new UserUnitValueUnitPairModel(null,
			new FieldID("SfiControlParameterModel.angularResolution.value"), new FieldID("SfiControlParameterModel.angularResolution.unit"));
	private final UserUnitValueUnitPairModel largestScaleModel = new UserUnitValueUnitPairModel(null,
			new FieldID("SfiControlParameterModel.largestScale.value"), new FieldID("SfiControlParameterModel.largestScale.unit"));
	private final UserUnitValueUnitPairModel sensitivityModel = new UserUnitValueUnitPairModel(null,
			new FieldID("SfiControlParameterModel.sensitivity.value"), new FieldID("SfiControlParameterModel.sensitivity.unit"));

	/** While a new goal is being set up, publishing is left to the final setDocument. */
	private boolean inTransition;

	public SfiControlParameterModel(Object document) {
		super(document);
		registerSubModel(angularResolutionModel);
		registerSubModel(largestScaleModel);
		registerSubModel(sensitivityModel);
		// Binds the sub-models to the initial document; with no performance parameters they get no
		// document.
		bind();
	}

	public PerformanceParameters getPerformanceParameters() {
		return document instanceof PerformanceParameters pp ? pp : null;
	}

	public void setModelInTransitionState(boolean inTransition) {
		this.inTransition = inTransition;
	}

	@Override
	public void setonlyDocument(Object document) {
		super.setonlyDocument(document);
		// Without rebinding, the sub-models would go on editing the quantities of the previous
		// goal.
		bind();
	}

	private void bind() {
		PerformanceParameters pp = getPerformanceParameters();
		angularResolutionModel.setonlyDocument(pp == null ? null : pp.getDesiredAngularResolution());
		largestScaleModel.setonlyDocument(pp == null ? null : pp.getDesiredLargestScale());
		sensitivityModel.setonlyDocument(pp == null ? null : pp.getDesiredSensitivity());
	}

	/**
	 * Decides again whether the goal needs the 7m and total power arrays; publishes the choice if it
	 * changed, then the time estimate and data rate, which follow the goal (and the arrays).
	 */
	public void setACAScheduling() {
		PerformanceParameters pp = getPerformanceParameters();
		// The array choice is published only when determineACAScheduling returns true; the
		// estimates are published either way.
		if (pp != null && ScienceGoal.determineACAScheduling(pp.getScienceGoal())) {
			publish(FID_USE_ACA, pp.getUseACA());
			publish(FID_USE_TP, pp.getUseTP());
		}
		publishEstimates();
	}

	/** Publishes the estimated total time and the (peak) data rate of the goal, or why they cannot be worked out yet. */
	public void publishEstimates() {
		ScienceGoal sg = getPerformanceParameters() == null ? null : getPerformanceParameters().getScienceGoal();
		if (sg == null) {
			return;
		}
		String time, rate;
		try {
			double hours = sg.getTotalTimeForScienceGoal().getContentInUnits(Time.UNIT_H);
			// For example, 1.5 h gives "1.50 h" and 0.25 h gives "15.0 min". String.format uses
			// the default locale, so the decimal separator may be a comma.
			time = hours >= 1 ? String.format("%.2f h", hours) : String.format("%.1f min", hours * 60);
		} catch (ObservingTimeCalculator.UnableToCalculateTimeEstimateException | RuntimeException e) {
			// The reason is shown in place of the number; when the exception has no message, its
			// toString is used.
			time = Objects.toString(e.getMessage(), e.toString());
		}
		try {
			// For example, 0.1234 MB/s gives "0.123 MB/s".
			rate = String.format("%.3f MB/s", sg.getDataRate(sg.getPrincipalActualArray()).getContentInUnits(DataRate.UNIT_MB_S));
		} catch (Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException | RuntimeException e) {
			rate = Objects.toString(e.getMessage(), e.toString());
		}
		publish(FID_ESTIMATED_TIME, time);
		publish(FID_DATA_RATE, rate);
	}

	@Override
	public void publish() {
		PerformanceParameters pp = getPerformanceParameters();
		// Nothing is published while in transition, but setACAScheduling and publishEstimates
		// still publish.
		if (pp == null || inTransition) {
			return;
		}
		publish(FID_USE_ACA, pp.getUseACA());
		publish(FID_USE_TP, pp.getUseTP());
		publish(FID_TIME_CONSTRAINED, pp.getIsTimeConstrained());
		publish(FID_NEEDS_MORE_TIME, pp.getNeedsMoreTime());
		angularResolutionModel.publish();
		largestScaleModel.publish();
		sensitivityModel.publish();
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		PerformanceParameters pp = getPerformanceParameters();
		// A null value changes nothing and is handed back as it came.
		if (pp == null || value == null) {
			return value;
		}
		if (fid == FID_USE_ACA) {
			// Any text other than "true" (in any case) sets false. Other fields are only published
			// here, never written.
			pp.setUseACA(Boolean.parseBoolean(value.toString()));
		} else if (fid == FID_USE_TP) {
			pp.setUseTP(Boolean.parseBoolean(value.toString()));
		}
		return value;
	}

	public UserUnitValueUnitPairModel getAngularResolutionModel() {
		return angularResolutionModel;
	}

	public UserUnitValueUnitPairModel getLargestScaleModel() {
		return largestScaleModel;
	}

	public UserUnitValueUnitPairModel getSensitivityModel() {
		return sensitivityModel;
	}
}
