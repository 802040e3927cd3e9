package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.CalibrationSetupParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

/**
 * How a science goal is calibrated: calibrators chosen by the system (possibly with an amplitude
 * calibrator of the user's), or by the user through queries and fixed calibrators; and whether
 * the dual gain calibration (DGC) strategy is overridden or forced.
 */
public class CalibrationSetupParameters extends BusinessObject {

	public static final String SELECTION_SYSTEM = "System";
	public static final String SELECTION_SYSTEMALTERNATE = "SystemAlternateAmplitude";
	public static final String SELECTION_USER = "User";

	public static final String FORCEDDGCSTRATEGY_NONE = "None";
	public static final String FORCEDDGCSTRATEGY_B2B = "B2B";
	public static final String FORCEDDGCSTRATEGY_BWSW = "BWSW";

	public CalibrationSetupParameters(CalibrationSetupParametersT element) {
		super(element);
	}

	protected CalibrationSetupParametersT el() {
		return (CalibrationSetupParametersT) getElement();
	}

	/**
	 * Use this rather than the constructor to get the defaults set in initAsNew.
	 */
	public static CalibrationSetupParameters createCalibrationSetupParameters() {
		CalibrationSetupParameters c = new CalibrationSetupParameters(new CalibrationSetupParametersT());
		c.initAsNew();
		return c;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// New setups start with system-chosen calibrators and no forced DGC strategy.
		el().setSelection(SELECTION_SYSTEM);
		el().setForcedDGCStrategy(FORCEDDGCSTRATEGY_NONE);
	}

	/** The science goal of this setup, or null. */
	public ScienceGoal getScienceGoal() {
		BusinessObject parent = getParent();
		return parent instanceof ScienceGoal ? (ScienceGoal) parent : null;
	}

	/**
	 * A missing selection reads as System.
	 */
	public String getSelection() { return el().getSelection() == null ? SELECTION_SYSTEM : el().getSelection(); }
	public boolean isSystemDefinedCalibration() { return SELECTION_SYSTEM.equals(getSelection()); }
	/** System chosen calibrators, except the amplitude calibrator, which the user gives. */
	public boolean isAmplitudeSpecificSystemDefinedCalibration() { return SELECTION_SYSTEMALTERNATE.equals(getSelection()); }
	public boolean isUserDefinedCalibration() { return SELECTION_USER.equals(getSelection()); }

	/** Whether the user has overridden the dual gain calibration (and chosen its calibrators). */
	public void setSelection(String value) { String old = getSelection(); el().setSelection(value); firePropertyChange("selection", old, value); }
	public boolean getIsDGCOverride() { return el().isDGCOverride(); }
	/**
	 * Fires no property change event, unlike setSelection.
	 */
	public void setIsDGCOverride(boolean value) { el().setDGCOverride(value); }
	public void setForcedDGCStrategy(String value) { String old = getForcedDGCStrategy(); el().setForcedDGCStrategy(value); firePropertyChange("forcedDGCStrategy", old, value); }
	public String getForcedDGCStrategy() { return el().getForcedDGCStrategy(); }
	/**
	 * Null counts as not forced, like None. Any other value, B2B or BWSW say, counts as forced.
	 */
	public boolean isForcedDGC() { return getForcedDGCStrategy() != null && !FORCEDDGCSTRATEGY_NONE.equals(getForcedDGCStrategy()); }
	public boolean isForcedB2BDGC() { return FORCEDDGCSTRATEGY_B2B.equals(getForcedDGCStrategy()); }
	public boolean isForcedDGCBWSW() { return FORCEDDGCSTRATEGY_BWSW.equals(getForcedDGCStrategy()); }

	public QuerySource[] getQuerySource() { return children(el().getQuerySource(), QuerySource.class); }
	public CalibrationTargetParameters[] getCalibrationTargetParameters() { return children(el().getCalibrationTargetParameters(), CalibrationTargetParameters.class); }
	public void addCalibrationTargetParameters(CalibrationTargetParameters value) { addChild(el().getCalibrationTargetParameters(), value); }
	public boolean removeCalibrationTargetParameters(CalibrationTargetParameters value) { return removeChild(el().getCalibrationTargetParameters(), value); }
	/** Puts a calibrator in the place of another. */
	public void replaceCalibrationTargetParameters(CalibrationTargetParameters old, CalibrationTargetParameters value) {
		// The index is taken before removal so the new calibrator takes the old one's place. An
		// old calibrator not in the list gives -1.
		int index = el().getCalibrationTargetParameters().indexOf(old.getElement());
		removeCalibrationTargetParameters(old);
		// Removal shifts later entries down by one, so the index now names the freed slot.
		addChild(el().getCalibrationTargetParameters(), index, value);
	}
}
