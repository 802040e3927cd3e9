/*
 * Wraps a DelayCalParametersT element as calibrator parameters with no fields of its own. The
 * factory initialises a new element, and whatType gives the add action's kind for delay
 * calibration.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.DelayCalParametersT;
import alma.obsprep.ot.actions.AddInteractor;

import java.util.Optional;
import java.util.function.Predicate;

/** The parameters of a delay calibration. */
public class DelayCalParameters extends CalibratorParameters {

	/** Identify a target that has DelayCalParameters. */
	public static final Optional<Predicate<Target>> delayParametersFilter = Optional.of((Predicate<Target>) Target::hasDelayCalParameters);

	public DelayCalParameters(DelayCalParametersT element) { super(element); }

	@Override
	protected DelayCalParametersT el() { return (DelayCalParametersT) getElement(); }

	public static DelayCalParameters createDelayCalParameters() {
		DelayCalParameters p = new DelayCalParameters(new DelayCalParametersT());
		p.initAsNew();
		return p;
	}

	@Override
	public AddInteractor.ObjectType whatType() { return AddInteractor.ObjectType.DELAYCALPARAMETERS; }
}
