package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.AtmosphericCalParameters;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.FieldIDs;

/**
 * Model of observing parameters (science or calibration): the name and the hot load use of
 * atmospheric calibrations are editable; the kind, data origin, integration time, sensitivity goal
 * and the targets using the parameters are shown.
 */
public class ObservingParametersModel extends Model {

	public ObservingParametersModel(Object document) {
		super(document);
	}

	/** The document as observing parameters, or null. */
	public ObservingParameters getObservingParameters() {
		return document instanceof ObservingParameters op ? op : null;
	}

	@Override
	public void publish() {
		ObservingParameters op = getObservingParameters();
		if (op == null) {
			return;
		}
		// Only calibrator parameters have a data origin and a default integration time.
		CalibratorParameters cal = op instanceof CalibratorParameters c ? c : null;
		publish(FieldIDs.nameFID, op.getName());
		publish(FieldIDs.obsParamTypeFID, op.getClass().getSimpleName());
		publish(FieldIDs.dataOriginFID, cal == null ? "" : cal.getDataOrigin());
		// False for anything but atmospheric calibration parameters.
		publish(FieldIDs.useHotLoadFID, op instanceof AtmosphericCalParameters atm && atm.getUseHotLoad());
		// Science parameters show their integration time, calibrators their default one, and
		// others an empty text.
		publish(FieldIDs.defaultIntegrationTimeFID, op instanceof ScienceParameters sp ? sp.getIntegrationTime()
				: cal == null ? "" : cal.getDefaultIntegrationTime());
		publish(FieldIDs.sensitivityGoalFID, op instanceof ScienceParameters sp ? sp.getSensitivityGoal() : "");
		Target[] users = op.getTargetList();
		// A null target list goes out as an empty array.
		publish(FieldIDs.usedByTargetsFID, users == null ? new Target[0] : users);
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		ObservingParameters op = getObservingParameters();
		if (op == null) {
			return value;
		}
		if (fid == FieldIDs.nameFID) {
			op.setName(value == null ? "" : value.toString().trim());
		} else if (fid == FieldIDs.useHotLoadFID) {
			// only atmospheric calibrations have a hot load
			if (!(op instanceof AtmosphericCalParameters atm)) {
				// Returning false makes the editor show the hot load off; nothing is stored.
				return Boolean.FALSE;
			}
			// Only "true" in any case sets the flag; null becomes "null" and so clears it.
			atm.setUseHotLoad(Boolean.parseBoolean(String.valueOf(value)));
		}
		return value;
	}
}
