package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.CalibrationSetupParametersT;
import alma.entity.xmlbinding.obsproject.PerformanceParametersT;
import alma.entity.xmlbinding.obsproject.ScienceGoalT;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.ObsPhase;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TechnicalJustification;
import alma.obsprep.ot.boEditors.Wizard;
import alma.valuetypes.KeywordValue;
import alma.valuetypes.Time;

import java.util.List;

/** The element accessors and mode values of a science goal. */
public abstract class ScienceGoalData extends AbstractScienceGoal {

	/**
	 * The stored mode values. STATUS values are separate, and a missing mode reads as
	 * MODE_STANDARD.
	 */
	public static final String MODE_STANDARD = "Standard";
	public static final String MODE_OTHER = "Non-standard";

	/** The generation wizard of this goal, made on first use by the goal. */
	protected Wizard wizard;

	/** Set once the listeners of this goal's parts have been registered on its spectral setup. */
	private boolean localReferencesAttached;

	protected ScienceGoalData(ScienceGoalT element) {
		super(element);
	}

	@Override
	protected ScienceGoalT el() {
		return (ScienceGoalT) getElement();
	}

	/** A new science goal with its defaults. */
	public static ScienceGoal createScienceGoal() {
		ScienceGoal sg = new ScienceGoal(new ScienceGoalT());
		sg.initAsNew();
		return sg;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Runs after the parent defaults, so the mode is set last and a change from null to
		// Standard fires.
		setMode(MODE_STANDARD);
	}

	/**
	 * Registers the listeners of this goal's parts (targets, performance, expected properties,
	 * fields) on its spectral setup again, e.g. after a copy or after the goal was read.
	 */
	public abstract void updateLocalReference();

	/**
	 * The spectral setup, made when none is set. The first call on a goal read from a file or
	 * copied registers the listeners of its parts (see updateLocalReference).
	 */
	@Override
	public SpectralSetupParameters getSpectralSetupParameters() {
		// The parent call comes first so that the setup exists before the listeners are registered
		// on it.
		SpectralSetupParameters ssp = super.getSpectralSetupParameters();
		if (!localReferencesAttached) {
			// The flag is set before the call, so if updateLocalReference reads the spectral setup
			// again, it does not recurse. Registration happens only once per object through this
			// path.
			localReferencesAttached = true;
			updateLocalReference();
		}
		return ssp;
	}

	public String getMode() { return el().getMode() == null ? MODE_STANDARD : el().getMode(); }
	/**
	 * The old value is read raw and may be null, unlike getMode, which maps null to Standard.
	 */
	public void setMode(String value) { String old = el().getMode(); el().setMode(value); firePropertyChange("mode", old, value); }

	/**
	 * Appends to the element's live list with no duplicate check here. No property change fires.
	 */
	public void addRequiredReceiverBands(String band) { el().getRequiredReceiverBands().add(band); }
	public void clearRequiredReceiverBands() { el().getRequiredReceiverBands().clear(); }

	/** The ObsUnitSet generated for this goal in the plan of its phase (proposal or program), or null. */
	public ObsUnitSet getObsUnitSet() {
		BusinessObject parent = getParent();
		// Only a goal held by an ObsPhase and carrying a stored reference can be linked.
		if (!(parent instanceof ObsPhase) || el().getObsUnitSetRef() == null) {
			return null;
		}
		ObsUnitSet plan = ((ObsPhase) parent).gettrueObsPlan();
		// The unit is found again on every call from the stored part id, so the result follows the
		// plan currently held by the phase.
		return plan == null ? null : plan.findObsUnitSet(el().getObsUnitSetRef());
	}

	/** Links this goal to the ObsUnitSet generated for it; null unlinks it. */
	public void setObsUnitSet(ObsUnitSet ous) {
		// Only the entity part id is stored, not the object. The link is resolved in
		// getObsUnitSet.
		el().setObsUnitSetRef(ous == null ? null : ous.getEntityPartId());
	}

	// ---------------------------------------------------------------- targets

	public TargetParameters[] getTargetParameters() { return children(el().getTargetParameters(), TargetParameters.class); }
	/**
	 * The index is passed straight to List.get, so a bad index throws IndexOutOfBoundsException.
	 */
	public TargetParameters getTargetParameters(int index) { return child(el().getTargetParameters().get(index)); }
	public int getTargetParametersCount() { return el().getTargetParameters().size(); }
	/**
	 * Appends at the end.
	 */
	public void addTargetParameters(TargetParameters tp) { addTargetParameters(getTargetParametersCount(), tp); }
	public void addTargetParameters(int index, TargetParameters tp) { addChild(el().getTargetParameters(), index, tp); }
	public boolean removeTargetParameters(TargetParameters tp) { return removeChild(el().getTargetParameters(), tp); }

	/** Removes every target, one by one, so that each removal is seen by overrides and listeners. */
	public void clearTargetParameters() {
		// Iterates over the array copy returned by getTargetParameters, so removing entries does
		// not disturb the loop.
		for (TargetParameters tp : getTargetParameters()) {
			removeTargetParameters(tp);
		}
	}

	// ---------------------------------------------------------------- parts

	/** The performance parameters, or null when none are set. */
	public PerformanceParameters gettruePerformanceParameters() { return child(el().getPerformanceParameters()); }

	/** The performance parameters, made when none are set. */
	public PerformanceParameters getPerformanceParameters() {
		// Made through the setter, so it is adopted and a change from null fires.
		if (el().getPerformanceParameters() == null) {
			setPerformanceParameters(PerformanceParameters.createPerformanceParameters());
		}
		return gettruePerformanceParameters();
	}

	public void setPerformanceParameters(PerformanceParameters value) {
		// The old value is read before the element is replaced, so the event carries both values.
		PerformanceParameters old = gettruePerformanceParameters();
		el().setPerformanceParameters((PerformanceParametersT) adopt(value));
		firePropertyChange("performanceParameters", old, value);
	}

	/** The calibration setup, made when none is set. */
	public CalibrationSetupParameters getCalibrationSetupParameters() {
		if (el().getCalibrationSetupParameters() == null) {
			// Unlike the performance parameters, the calibration setup is adopted directly and no
			// property change fires.
			el().setCalibrationSetupParameters((CalibrationSetupParametersT) adopt(CalibrationSetupParameters.createCalibrationSetupParameters()));
		}
		return child(el().getCalibrationSetupParameters());
	}

	public TechnicalJustification[] getTechnicalJustification() { return children(el().getTechnicalJustification(), TechnicalJustification.class); }
	public TechnicalJustification getTechnicalJustification(int index) { return child(el().getTechnicalJustification().get(index)); }
	public int getTechnicalJustificationCount() { return el().getTechnicalJustification().size(); }
	/**
	 * Always appended at the end.
	 */
	public void addTechnicalJustification(TechnicalJustification tj) { addChild(el().getTechnicalJustification(), tj); }
	public boolean removeTechnicalJustification(TechnicalJustification tj) { return removeChild(el().getTechnicalJustification(), tj); }

	/**
	 * A copy: changing the array does not change the goal.
	 */
	public KeywordValue[] getExpertParameters() { List<KeywordValue> l = el().getExpertParameters(); return l.toArray(new KeywordValue[0]); }
	public int getExpertParametersCount() { return el().getExpertParameters().size(); }

	// ---------------------------------------------------------------- time estimates

	public Time getEstimatedTotalTime() { return el().getEstimatedTotalTime(); }
	public void setEstimatedTotalTime(Time value) { el().setEstimatedTotalTime(value); }
	public Time getEstimated12mTime() { return el().getEstimated12mTime(); }
	public void setEstimated12mTime(Time value) { el().setEstimated12mTime(value); }
	public Time getEstimated7mTime() { return el().getEstimated7mTime(); }
	public void setEstimated7mTime(Time value) { el().setEstimated7mTime(value); }
	public Time getEstimatedTPTime() { return el().getEstimatedTPTime(); }
	public void setEstimatedTPTime(Time value) { el().setEstimatedTPTime(value); }
	public Time getEstimatedACATime() { return el().getEstimatedACATime(); }
	public void setEstimatedACATime(Time value) { el().setEstimatedACATime(value); }
}
