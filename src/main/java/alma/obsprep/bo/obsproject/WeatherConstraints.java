/*
 * Wraps the weather-limit element of an obs unit, reading and writing its PWVC, seeing, phase
 * stability and wind velocity limits straight through to the element, with no defaults and no
 * change events.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.WeatherConstraintsT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Angle;
import alma.valuetypes.Length;
import alma.valuetypes.Speed;

/** The weather limits of an obs unit. */
public class WeatherConstraints extends BusinessObject {

	public WeatherConstraints(WeatherConstraintsT element) {
		super(element);
	}

	/**
	 * The cast holds only when the object was built from a WeatherConstraintsT, which the
	 * constructor requires.
	 */
	protected WeatherConstraintsT el() {
		return (WeatherConstraintsT) getElement();
	}

	public Length getMaxPWVC() { return el().getMaxPWVC(); }
	public void setMaxPWVC(Length value) { el().setMaxPWVC(value); }
	public Angle getSeeing() { return el().getSeeing(); }
	public void setSeeing(Angle value) { el().setSeeing(value); }
	public Angle getPhaseStability() { return el().getPhaseStability(); }
	public void setPhaseStability(Angle value) { el().setPhaseStability(value); }
	public Speed getMaxWindVelocity() { return el().getMaxWindVelocity(); }
	public void setMaxWindVelocity(Speed value) { el().setMaxWindVelocity(value); }
}
