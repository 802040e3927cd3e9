package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.PerformanceParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;
import alma.valuetypes.UserAngle;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.UserSensitivity;

import java.util.List;

/**
 * What a science goal asks for: angular resolution, largest scale, sensitivity (over which
 * bandwidth), time, and whether the ACA arrays are used. Follows the representative frequency,
 * at which the sensitivity is given.
 */
public class PerformanceParameters extends BusinessObject implements RepresentativeFrequencyListener {

	/**
	 * These strings are stored in the element. The aggregate-bandwidth measure is the default both
	 * for new parameters and for documents with no value.
	 */
	public static final String DESIREDSENSITIVITYFREQUENCYMEASURE_AGGREGATEBANDWIDTH = "AggregateBandWidth";
	public static final String DESIREDSENSITIVITYFREQUENCYMEASURE_REPRESENTATIVEWINDOW = "RepresentativeWindowBandwidth";
	public static final String DESIREDSENSITIVITYFREQUENCYMEASURE_FINESTRESOLUTION = "FinestResolution";
	public static final String DESIREDSENSITIVITYFREQUENCYMEASURE_USERDEFINED = "UserDefined";

	/** The angular resolution mode of a goal for the 7-m array alone (standalone ACA). */
	public static final String ANGULARRESOLUTIONMODE_SACA = "StandaloneACA";

	/** How much a goal needs the ACA (7-m) array. */
	public enum ACANecessity {
		NOT_NEEDED, RECOMMENDED, REQUIRED
	}

	/** How the visits of a goal are constrained in time. */
	public enum TemporalConstraintType {
		SINGLE_VISIT, MULTIPLEVISIT_SPECIFIC_DATES, MULTIPLEVISIT_RELATIVEDATES
	}

	public PerformanceParameters(PerformanceParametersT element) {
		super(element);
	}

	protected PerformanceParametersT el() {
		return (PerformanceParametersT) getElement();
	}

	public static PerformanceParameters createPerformanceParameters() {
		PerformanceParameters pp = new PerformanceParameters(new PerformanceParametersT());
		pp.initAsNew();
		return pp;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// New parameters are explicit; loaded documents may hold nulls, which the getters below
		// replace with defaults.
		el().setDesiredSensitivityFrequencyMeasure(DESIREDSENSITIVITYFREQUENCYMEASURE_AGGREGATEBANDWIDTH);
		el().setUseACA(false);
		el().setUseTP(false);
	}

	/** The science goal of these parameters, or null. */
	public ScienceGoal getScienceGoal() {
		BusinessObject parent = getParent();
		// Null when there is no parent or the parent is not a ScienceGoal.
		return parent instanceof ScienceGoal ? (ScienceGoal) parent : null;
	}

	public UserAngle getDesiredAngularResolution() { return el().getDesiredAngularResolution(); }
	public UserAngle getDesiredLargestScale() { return el().getDesiredLargestScale(); }
	public UserSensitivity getDesiredSensitivity() { return el().getDesiredSensitivity(); }
	public String getDesiredSensitivityFrequencyMeasure() {
		return el().getDesiredSensitivityFrequencyMeasure() == null ? DESIREDSENSITIVITYFREQUENCYMEASURE_AGGREGATEBANDWIDTH : el().getDesiredSensitivityFrequencyMeasure();
	}
	/** The bandwidth the user gave for the sensitivity. */
	public UserFrequency getSensitivityFrequencyWidthAsUF() { return el().getSensitivityFrequencyWidth(); }
	public Time getDesiredTime() { return el().getDesiredTime(); }
	public boolean getNeedsMoreTime() { return el().isNeedsMoreTime(); }
	public boolean getIsTimeConstrained() { return el().isTimeConstrained(); }

	/** Whether the 12 m and 7 m arrays are to observe at the same time. */
	public boolean isSimultaneous12and7Observation() { return el().isSimultaneous12and7Observation(); }
	public boolean isAngularResolutionModeSACA() { return ANGULARRESOLUTIONMODE_SACA.equals(el().getAngularResolutionMode()); }

	/** Whether the 7-m array is used; null when not yet decided. */
	public Boolean gettrueUseACA() { return el().getUseACA(); }
	public boolean getUseACA() { return Boolean.TRUE.equals(el().getUseACA()); }
	/**
	 * The old value is the boolean view, so an undecided (null) value counts as false.
	 */
	public void setUseACA(boolean value) { boolean old = getUseACA(); el().setUseACA(value); firePropertyChange("useACA", old, value); }
	/** Whether the total power array is used; null when not yet decided. */
	public Boolean gettrueUseTP() { return el().getUseTP(); }
	public boolean getUseTP() { return Boolean.TRUE.equals(el().getUseTP()); }
	public void setUseTP(boolean value) { boolean old = getUseTP(); el().setUseTP(value); firePropertyChange("useTP", old, value); }

	/** The time constraint of a visit; a single visit when none is given for it. */
	public TemporalConstraintType getTemporalConstraintType(int visit) {
		List<String> types = el().getTemporalConstraintType();
		// A visit outside the list, negative included, reads as a single visit. A stored name that
		// is not a constant makes valueOf throw IllegalArgumentException.
		return visit >= 0 && visit < types.size() ? TemporalConstraintType.valueOf(types.get(visit)) : TemporalConstraintType.SINGLE_VISIT;
	}

	/** The (rest frame) representative frequency last told; empty before. */
	public Frequency getRepresentativeFrequency() {
		// Unset reads as a new empty frequency, which is not stored.
		return el().getRepresentativeFrequency() == null ? Frequency.createFrequency() : el().getRepresentativeFrequency();
	}

	/** The representative frequency as observed (Doppler shifted unless the setup is in the sky). */
	public Frequency getRepresentativeFrequencyWithSkyOffset() {
		ScienceGoal sg = getScienceGoal();
		return sg == null ? getRepresentativeFrequency() : sg.getRepresentativeFrequencyInSky();
	}

	/** Keeps the representative frequency and gives it to the values in user units that depend on it. */
	@Override
	public void representativeFrequencyUpdated(RepresentativeFrequencyChangeEvent event) {
		Frequency f = event.getRepresentativeFrequency();
		// A null frequency changes nothing and fires no event.
		if (f == null) {
			return;
		}
		// Read before the overwrite so the event carries both the old and the new frequency.
		Frequency old = el().getRepresentativeFrequency();
		el().setRepresentativeFrequency(f.deepCopy());
		// The sensitivity, width, resolution and largest scale must exist; a null one throws here,
		// after the frequency has been stored and before the event.
		getDesiredSensitivity().setObservingFrequency(f.deepCopy());
		getSensitivityFrequencyWidthAsUF().setObservingFrequency(f.deepCopy());
		getDesiredAngularResolution().setObservingFrequency(f.deepCopy());
		getDesiredLargestScale().setObservingFrequency(f.deepCopy());
		// The event carries the stored copy, not the event's frequency.
		firePropertyChange("representativeFrequency", old, el().getRepresentativeFrequency());
	}
}
