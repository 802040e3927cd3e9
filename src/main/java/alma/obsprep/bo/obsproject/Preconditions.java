package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.PreconditionsT;
import alma.entity.xmlbinding.obsproject.WeatherConstraintsT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.UserAngle;

/** The conditions under which an obs unit may be observed: weather and hour angle limits. */
public class Preconditions extends BusinessObject {

	public Preconditions(PreconditionsT element) {
		super(element);
	}

	protected PreconditionsT el() {
		return (PreconditionsT) getElement();
	}

	public static Preconditions createPreconditions() {
		Preconditions p = new Preconditions(new PreconditionsT());
		p.initAsNew();
		return p;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// A new Preconditions always has weather constraints; loaded ones may have none, and then
		// the getter returns null.
		setWeatherConstraints(new WeatherConstraints(new WeatherConstraintsT()));
	}

	/** The weather constraints, or null when none are set. */
	public WeatherConstraints getWeatherConstraints() { return child(el().getWeatherConstraints()); }
	/**
	 * adopt makes the constraints a child of these preconditions before the element is stored.
	 */
	public void setWeatherConstraints(WeatherConstraints value) { el().setWeatherConstraints((WeatherConstraintsT) adopt(value)); }
	/** Whether a valid baseline calibration is needed; null when not said. */
	public Boolean getBaselineCalValid() { return el().getBaselineCalValid(); }
	public void setBaselineCalValid(Boolean value) { el().setBaselineCalValid(value); }
	/** Whether a valid polarization calibration is needed; null when not said. */
	public Boolean getPolarizationCalValid() { return el().getPolarizationCalValid(); }
	public void setPolarizationCalValid(Boolean value) { el().setPolarizationCalValid(value); }
	/**
	 * Nothing here requires the minimum hour angle to lie below the maximum.
	 */
	public UserAngle getMinAllowedHA() { return el().getMinAllowedHA(); }
	public void setMinAllowedHA(UserAngle value) { el().setMinAllowedHA(value); }
	public UserAngle getMaxAllowedHA() { return el().getMaxAllowedHA(); }
	public void setMaxAllowedHA(UserAngle value) { el().setMaxAllowedHA(value); }
}
