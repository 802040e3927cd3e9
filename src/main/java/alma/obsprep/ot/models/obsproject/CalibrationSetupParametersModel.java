package alma.obsprep.ot.models.obsproject;

import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.services.generator.refactored.DGCExpert;
import alma.valuetypes.SkyCoordinates;

import java.util.EnumSet;
import java.util.Set;

/**
 * Model of the calibration setup of a goal: system or user defined calibration, the forced
 * differential gain calibration strategy and the user's calibrators. It follows the goal's other
 * models: the position calibrators are searched around is that of a target of the goal.
 */
public class CalibrationSetupParametersModel extends Model implements ModelChangeSubscriber {

	public static final FieldID FID_SELECTION = new FieldID("CalibrationSetupParametersModel.selection");
	public static final FieldID FID_DGC_OVERRIDE = new FieldID("CalibrationSetupParametersModel.dgcOverride");
	public static final FieldID FID_FORCED_DGC_STRATEGY = new FieldID("CalibrationSetupParametersModel.forcedDGCStrategy");
	/** The DGC strategies the user may choose from (a Set of DGCExpert.DGCTypeEnum). */
	public static final FieldID FID_DGC_USER_SELECTABLE = new FieldID("CalibrationSetupParametersModel.dgcUserSelectable");
	public static final FieldID FID_CALIBRATION_TARGETS = new FieldID("CalibrationSetupParametersModel.calibrationTargets");
	/** The position calibrators are searched around (SkyCoordinates). */
	public static final FieldID FID_DEFAULT_SEARCH_POSITION = new FieldID("CalibrationSetupParametersModel.defaultSearchPosition");

	/**
	 * Until setDGCOverrideUserSelectableState is called, every DGC strategy may be chosen.
	 */
	private Set<DGCExpert.DGCTypeEnum> dgcUserSelectable = EnumSet.allOf(DGCExpert.DGCTypeEnum.class);
	private TargetParameters searchTarget;
	private SkyCoordinates defaultSearchPosition;

	public CalibrationSetupParametersModel(Object document) {
		super(document);
	}

	public CalibrationSetupParameters getCalibrationSetupParameters() {
		return document instanceof CalibrationSetupParameters c ? c : null;
	}

	/** Calibrators are searched around the position of this target (a copy, so searches leave it alone). */
	public void setDefaultSearchPosition(TargetParameters tp) {
		searchTarget = tp;
		// The target must have source coordinates. The copy is what modelChanged compares with the
		// target's current coordinates.
		defaultSearchPosition = tp == null ? null : tp.getSourceCoordinates().deepCopy();
		publish(FID_DEFAULT_SEARCH_POSITION, defaultSearchPosition);
	}

	public void setDGCOverrideUserSelectableState(Set<DGCExpert.DGCTypeEnum> selectable) {
		// EnumSet.copyOf throws on an empty set that is not an EnumSet, hence the empty case. The
		// copy keeps later changes to the caller's set out of this model.
		dgcUserSelectable = selectable.isEmpty() ? EnumSet.noneOf(DGCExpert.DGCTypeEnum.class) : EnumSet.copyOf(selectable);
		publish(FID_DGC_USER_SELECTABLE, dgcUserSelectable);
	}

	@Override
	public void publish() {
		CalibrationSetupParameters c = getCalibrationSetupParameters();
		if (c == null) {
			return;
		}
		publish(FID_SELECTION, c.getSelection());
		publish(FID_DGC_OVERRIDE, c.getIsDGCOverride());
		publish(FID_FORCED_DGC_STRATEGY, c.getForcedDGCStrategy());
		publish(FID_DGC_USER_SELECTABLE, dgcUserSelectable);
		publish(FID_CALIBRATION_TARGETS, c.getCalibrationTargetParameters());
		publish(FID_DEFAULT_SEARCH_POSITION, defaultSearchPosition);
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		CalibrationSetupParameters c = getCalibrationSetupParameters();
		// A null value changes nothing, for every field.
		if (c == null || value == null) {
			return value;
		}
		if (fid == FID_SELECTION) {
			c.setSelection(value.toString());
		} else if (fid == FID_DGC_OVERRIDE) {
			// Anything but "true", ignoring case, sets the override off.
			c.setIsDGCOverride(Boolean.parseBoolean(value.toString()));
		} else if (fid == FID_FORCED_DGC_STRATEGY) {
			c.setForcedDGCStrategy(value.toString());
		} else if (fid == FieldIDs.addCalibrationTargetFID) {
			CalibrationTargetParameters t = CalibrationTargetParameters.createCalibrationTargetParameters();
			t.setIntendedUse(value.toString());
			c.addCalibrationTargetParameters(t);
			publish(FID_CALIBRATION_TARGETS, c.getCalibrationTargetParameters());
			// The new target is returned instead of the value, so the caller gets the object just
			// added.
			return t;
		} else if (fid == FieldIDs.removeCalibrationTargetFID && value instanceof CalibrationTargetParameters t) {
			c.removeCalibrationTargetParameters(t);
			publish(FID_CALIBRATION_TARGETS, c.getCalibrationTargetParameters());
		}
		return value;
	}

	/** A model of the goal changed: the search position follows its target's coordinates. */
	@Override
	public void modelChanged(Model model, FieldID id, Object value) {
		// Compares text forms. A changed position takes a fresh copy and republishes it. Nothing
		// happens before a search target is set.
		if (searchTarget != null && defaultSearchPosition != null
				&& !searchTarget.getSourceCoordinates().toString().equals(defaultSearchPosition.toString())) {
			setDefaultSearchPosition(searchTarget);
		}
	}
}
