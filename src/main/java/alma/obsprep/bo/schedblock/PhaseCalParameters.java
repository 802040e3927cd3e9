/*
 * Phase calibration parameters over a PhaseCalParametersT element, made through the factory and
 * identified to the add actions as PHASECALPARAMETERS.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.PhaseCalParametersT;
import alma.obsprep.ot.actions.AddInteractor;

import java.util.Optional;
import java.util.function.Predicate;

/** The parameters of a phase calibration. */
public class PhaseCalParameters extends CalibratorParameters {

	/** Identify a target that has PhaseCalParameters. */
	public static final Optional<Predicate<Target>> phaseCalParametersFilter = Optional.of((Predicate<Target>) Target::hasPhaseCalParameters);

	public PhaseCalParameters(PhaseCalParametersT element) { super(element); }

	@Override
	protected PhaseCalParametersT el() { return (PhaseCalParametersT) getElement(); }

	/**
	 * Only this factory runs initAsNew on the new element; the public constructor just wraps an
	 * element that already exists.
	 */
	public static PhaseCalParameters createPhaseCalParameters() {
		PhaseCalParameters p = new PhaseCalParameters(new PhaseCalParametersT());
		p.initAsNew();
		return p;
	}

	@Override
	public AddInteractor.ObjectType whatType() { return AddInteractor.ObjectType.PHASECALPARAMETERS; }
}
