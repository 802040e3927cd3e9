/*
 * Wraps a generated AmplitudeCalParametersT element as a calibrator parameters object. The static
 * factory builds a fresh element and runs initAsNew, so new instances get the inherited calibrator
 * defaults. whatType reports the kind the add action uses.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.AmplitudeCalParametersT;
import alma.obsprep.ot.actions.AddInteractor;

import java.util.Optional;
import java.util.function.Predicate;

/** The parameters of an amplitude (flux scale) calibration. */
public class AmplitudeCalParameters extends CalibratorParameters {

	/** Identify a target that has AmplitudeCalParameters. */
	public static final Optional<Predicate<Target>> ampCalParametersFilter = Optional.of((Predicate<Target>) Target::hasAmplitudeCalParameters);

	public AmplitudeCalParameters(AmplitudeCalParametersT element) { super(element); }

	@Override
	protected AmplitudeCalParametersT el() { return (AmplitudeCalParametersT) getElement(); }

	public static AmplitudeCalParameters createAmplitudeCalParameters() {
		// initAsNew has to run after the wrapper exists. It applies CalibratorParameters' default
		// data origin to the new element.
		AmplitudeCalParameters p = new AmplitudeCalParameters(new AmplitudeCalParametersT());
		p.initAsNew();
		return p;
	}

	@Override
	public AddInteractor.ObjectType whatType() { return AddInteractor.ObjectType.AMPLITUDECALPARAMETERS; }
}
