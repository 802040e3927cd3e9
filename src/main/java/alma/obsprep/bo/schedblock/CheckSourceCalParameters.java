/*
 * Wraps a CheckSourceCalParametersT element as calibrator parameters, with no fields of its own.
 * The factory initialises a fresh element, and whatType gives the add action's kind for check
 * source parameters.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.CheckSourceCalParametersT;
import alma.obsprep.ot.actions.AddInteractor;

import java.util.Optional;
import java.util.function.Predicate;

/** The parameters of a check source observation. */
public class CheckSourceCalParameters extends CalibratorParameters {

	/** Identify a target that has CheckSourceCalParameters. */
	public static final Optional<Predicate<Target>> CheckSourceParametersFilter = Optional.of((Predicate<Target>) Target::hasCheckSourceCalParameters);

	public CheckSourceCalParameters(CheckSourceCalParametersT element) { super(element); }

	@Override
	protected CheckSourceCalParametersT el() { return (CheckSourceCalParametersT) getElement(); }

	/**
	 * Going through the factory rather than the constructor gives the new element the inherited
	 * data origin default.
	 */
	public static CheckSourceCalParameters createCheckSourceCalParameters() {
		CheckSourceCalParameters p = new CheckSourceCalParameters(new CheckSourceCalParametersT());
		p.initAsNew();
		return p;
	}

	@Override
	public AddInteractor.ObjectType whatType() { return AddInteractor.ObjectType.CHECKSOURCECALPARAMETERS; }
}
