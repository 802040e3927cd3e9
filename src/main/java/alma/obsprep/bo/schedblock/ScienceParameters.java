/*
 * Wraps a ScienceParametersT binding element as observing parameters. Each accessor reads or
 * writes that element directly. The factory builds a fresh element and then runs initAsNew.
 * whatType reports the science parameters kind to the add actions.
 */
package alma.obsprep.bo.schedblock;

import alma.valuetypes.Frequency;
import alma.entity.xmlbinding.schedblock.ScienceParametersT;
import alma.obsprep.ot.actions.AddInteractor;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;

import java.util.Optional;
import java.util.function.Predicate;

/** The parameters of a science observation: time on source, subscan duration, sensitivity goal. */
public class ScienceParameters extends ObservingParameters {

	/** Identify a target that has ScienceParameters. */
	public static final Optional<Predicate<Target>> scienceParametersFilter = Optional.of((Predicate<Target>) Target::hasScienceParameters);

	public ScienceParameters(ScienceParametersT element) { super(element); }

	/**
	 * The cast holds because the constructor only accepts a ScienceParametersT.
	 */
	@Override
	protected ScienceParametersT el() { return (ScienceParametersT) getElement(); }

	/**
	 * The constructor alone suits existing elements; a new object also needs initAsNew, which runs
	 * its set-up for a new object.
	 */
	public static ScienceParameters createScienceParameters() {
		ScienceParameters p = new ScienceParameters(new ScienceParametersT());
		p.initAsNew();
		return p;
	}

	@Override
	public AddInteractor.ObjectType whatType() { return AddInteractor.ObjectType.SCIENCEPARAMETERS; }

	/**
	 * None of these setters fires a property change, so listeners hear of no change made through
	 * them.
	 */
	public IntTimeSource getIntegrationTime() { return el().getIntegrationTime(); }
	public void setIntegrationTime(IntTimeSource value) { el().setIntegrationTime(value); }
	public Time getSubScanDuration() { return el().getSubScanDuration(); }
	public void setSubScanDuration(Time value) { el().setSubScanDuration(value); }
	public Sensitivity getSensitivityGoal() { return el().getSensitivityGoal(); }
	public void setSensitivityGoal(Sensitivity value) { el().setSensitivityGoal(value); }

	public void setRepresentativeBandwidth(Frequency value) { el().setRepresentativeBandwidth(value); }
	public void setRepresentativeFrequency(Frequency value) { el().setRepresentativeFrequency(value); }
}
