/*
 * Wraps a DGCReferenceCalParametersT element as calibrator parameters with no extra fields. New
 * instances are created and initialised by the static factory, and whatType names the kind for the
 * add action.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.DGCReferenceCalParametersT;
import alma.obsprep.ot.actions.AddInteractor;

import java.util.Optional;
import java.util.function.Predicate;

/** The parameters of the reference of a differential gain calibration. */
public class DGCReferenceCalParameters extends CalibratorParameters {

	/** Identify a target that has DGCReferenceCalParameters. */
	public static final Optional<Predicate<Target>> DGCReferenceCalParametersFilter = Optional.of((Predicate<Target>) Target::hasDGCReferenceCalParameters);

	public DGCReferenceCalParameters(DGCReferenceCalParametersT element) { super(element); }

	@Override
	protected DGCReferenceCalParametersT el() { return (DGCReferenceCalParametersT) getElement(); }

	/**
	 * The factory creates a new element each time and applies the calibrator defaults through
	 * initAsNew.
	 */
	public static DGCReferenceCalParameters createDGCReferenceCalParameters() {
		DGCReferenceCalParameters p = new DGCReferenceCalParameters(new DGCReferenceCalParametersT());
		p.initAsNew();
		return p;
	}

	@Override
	public AddInteractor.ObjectType whatType() { return AddInteractor.ObjectType.DGCREFERENCECALPARAMETERS; }
}
