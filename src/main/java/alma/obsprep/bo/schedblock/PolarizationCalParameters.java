/*
 * Polarization calibration parameters over a PolarizationCalParametersT element, made through the
 * factory and identified to the add actions as POLARIZATIONCALPARAMETERS.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.PolarizationCalParametersT;
import alma.obsprep.ot.actions.AddInteractor;

import java.util.Optional;
import java.util.function.Predicate;

/** The parameters of a polarization calibration. */
public class PolarizationCalParameters extends CalibratorParameters {

	/** Identify a target that has PolarizationCalParameters. */
	public static final Optional<Predicate<Target>> polarizationParametersFilter = Optional.of((Predicate<Target>) Target::hasPolarizationCalParameters);

	public PolarizationCalParameters(PolarizationCalParametersT element) { super(element); }

	@Override
	protected PolarizationCalParametersT el() { return (PolarizationCalParametersT) getElement(); }

	/**
	 * Only this factory runs initAsNew on the new element; the public constructor just wraps an
	 * element that already exists.
	 */
	public static PolarizationCalParameters createPolarizationCalParameters() {
		PolarizationCalParameters p = new PolarizationCalParameters(new PolarizationCalParametersT());
		p.initAsNew();
		return p;
	}

	@Override
	public AddInteractor.ObjectType whatType() { return AddInteractor.ObjectType.POLARIZATIONCALPARAMETERS; }
}
