/*
 * Wraps a DGCScienceCalParametersT element as calibrator parameters. It adds an internal cycle
 * count and an external cycle time to the inherited timing fields. New instances come from the
 * initialising factory, and whatType names the kind for the add action.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.DGCScienceCalParametersT;
import alma.obsprep.ot.actions.AddInteractor;
import alma.valuetypes.Time;

import java.util.Optional;
import java.util.function.Predicate;

/** The parameters of the science side of a differential gain calibration. */
public class DGCScienceCalParameters extends CalibratorParameters {

	/** Identify a target that has DGCScienceCalParameters. */
	public static final Optional<Predicate<Target>> DGCScienceCalParametersFilter = Optional.of((Predicate<Target>) Target::hasDGCScienceCalParameters);

	public DGCScienceCalParameters(DGCScienceCalParametersT element) { super(element); }

	@Override
	protected DGCScienceCalParametersT el() { return (DGCScienceCalParametersT) getElement(); }

	public static DGCScienceCalParameters createDGCScienceCalParameters() {
		DGCScienceCalParameters p = new DGCScienceCalParameters(new DGCScienceCalParametersT());
		p.initAsNew();
		return p;
	}

	@Override
	public AddInteractor.ObjectType whatType() { return AddInteractor.ObjectType.DGCSCIENCECALPARAMETERS; }

	/**
	 * Both setters write straight to the element. The count is not checked, so zero or negative
	 * values are stored as given.
	 */
	public void setInternalCycleCount(int value) { el().setInternalCycleCount(value); }
	public void setExternalCycleTime(Time value) { el().setExternalCycleTime(value); }
}
