/*
 * Wraps the data processing element of an obs unit set: resolution, sensitivity goals and project
 * type. Getters and setters pass straight through to the element and fire no property change
 * events. A missing project type reads as the first known type.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.DataProcessingParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Angle;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.UserSensitivity;
import alma.valuetypes.Velocity;

/** The data processing wishes of an obs unit set. */
public class DataProcessingParameters extends BusinessObject {

	/** The kinds of project the data processing knows. */
	private static final String[] PROJECT_TYPES = { "Continuum", "Spectral Line", "Continuum and Spectral Line" };

	public DataProcessingParameters(DataProcessingParametersT element) {
		super(element);
	}

	protected DataProcessingParametersT el() {
		return (DataProcessingParametersT) getElement();
	}

	/**
	 * The array is cloned, so changes a caller makes to the result cannot alter the shared list of
	 * types.
	 */
	public static String[] getKnownProjectTypeList() {
		return PROJECT_TYPES.clone();
	}

	public Angle getAngularResolution() { return el().getAngularResolution(); }
	public void setAngularResolution(Angle value) { el().setAngularResolution(value); }
	public Velocity getVelocityResolution() { return el().getVelocityResolution(); }
	/** The brightness temperature sensitivity wished for. */
	public UserSensitivity getTBSensitivity() { return el().getTBSensitivity(); }
	public Sensitivity getRMSGoal() { return el().getRMSGoal(); }
	/**
	 * A null project type reads as PROJECT_TYPES[0], "Continuum". The setter stores any string it
	 * is given without checking it against the known types.
	 */
	public String getProjectType() { return el().getProjectType() == null ? PROJECT_TYPES[0] : el().getProjectType(); }
	public void setProjectType(String value) { el().setProjectType(value); }
}
