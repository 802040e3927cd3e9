package alma.obsprep.ot.models.obsproject;

/** A model of a goal that has calibration setup parameters. */
public interface CalibratedGoalModel {

	/**
	 * The sub-model that holds this goal's calibration setup parameters.
	 */
	CalibrationSetupParametersModel getCalibrationSetupParametersModel();
}
