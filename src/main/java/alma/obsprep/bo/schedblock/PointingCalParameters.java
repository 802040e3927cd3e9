/*
 * Pointing calibration parameters over a PointingCalParametersT element, identified to the add
 * actions as POINTINGCALPARAMETERS, with setters for excursion, desired accuracy and maximum
 * elapsed time.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.PointingCalParametersT;
import alma.obsprep.ot.actions.AddInteractor;
import alma.valuetypes.Time;
import alma.valuetypes.Angle;

import java.util.Optional;
import java.util.function.Predicate;

/** The parameters of a pointing calibration. */
public class PointingCalParameters extends CalibratorParameters {

	/** Identify a target that has PointingCalParameters. */
	public static final Optional<Predicate<Target>> pointingCalParametersFilter = Optional.of((Predicate<Target>) Target::hasPointingCalParameters);

	public PointingCalParameters(PointingCalParametersT element) { super(element); }

	@Override
	protected PointingCalParametersT el() { return (PointingCalParametersT) getElement(); }

	/**
	 * Only this factory runs initAsNew; the public constructor just wraps an element that already
	 * exists.
	 */
	public static PointingCalParameters createPointingCalParameters() {
		PointingCalParameters p = new PointingCalParameters(new PointingCalParametersT());
		p.initAsNew();
		return p;
	}

	@Override
	public AddInteractor.ObjectType whatType() { return AddInteractor.ObjectType.POINTINGCALPARAMETERS; }

	/**
	 * These setters write the element directly and, unlike setName, fire no property change event,
	 * so listeners are not told of the change.
	 */
	public void setExcursion(Angle value) { el().setExcursion(value); }
	public void setDesiredAccuracy(Angle value) { el().setDesiredAccuracy(value); }
	public void setMaximumElapsedTime(Time value) { el().setMaximumElapsedTime(value); }
}
