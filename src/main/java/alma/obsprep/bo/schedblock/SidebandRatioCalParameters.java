/*
 * Wraps a SidebandRatioCalParametersT binding element as calibrator parameters, with no fields of
 * its own in the code here. The factory builds a fresh element and then runs initAsNew, and
 * whatType tells the add actions which kind of object this is.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SidebandRatioCalParametersT;
import alma.obsprep.ot.actions.AddInteractor;

import java.util.Optional;
import java.util.function.Predicate;

/** The parameters of a sideband ratio calibration. */
public class SidebandRatioCalParameters extends CalibratorParameters {

	/** Identify a target that has SidebandRatioCalParameters. */
	public static final Optional<Predicate<Target>> sidebandRatioParametersFilter = Optional.of((Predicate<Target>) Target::hasSidebandRatioCalParameters);

	public SidebandRatioCalParameters(SidebandRatioCalParametersT element) { super(element); }

	@Override
	protected SidebandRatioCalParametersT el() { return (SidebandRatioCalParametersT) getElement(); }

	public static SidebandRatioCalParameters createSidebandRatioCalParameters() {
		SidebandRatioCalParameters p = new SidebandRatioCalParameters(new SidebandRatioCalParametersT());
		p.initAsNew();
		return p;
	}

	/**
	 * Lets the add actions tell this kind apart from other parameter objects.
	 */
	@Override
	public AddInteractor.ObjectType whatType() { return AddInteractor.ObjectType.SIDEBANDRATIOCALPARAMETERS; }
}
