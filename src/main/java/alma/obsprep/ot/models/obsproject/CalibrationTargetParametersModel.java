/*
 * Extends the goal target model with what only calibrators have: whether the source moves
 * sidereally and which solar system object it is. publish runs the parent's publish first and then
 * sends exactly one of the two motion ids. update handles the three ids declared here and hands
 * every other id to the parent. Name, measurements and resolving therefore go through the same
 * path as for any goal target.
 */
package alma.obsprep.ot.models.obsproject;

import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;

/**
 * Model of a calibrator chosen by the user: either a sidereal source (name, position, velocity,
 * flux measurements) or a solar system object. SIDEREAL_MOTION or NON_SIDEREAL_MOTION is published,
 * whichever holds.
 */
public class CalibrationTargetParametersModel extends GoalTargetParametersModel {

	public static final FieldID SIDEREAL_MOTION = new FieldID("CalibrationTargetParametersModel.sidereal");
	public static final FieldID NON_SIDEREAL_MOTION = new FieldID("CalibrationTargetParametersModel.nonSidereal");
	public static final FieldID SOLAR_SYSTEM_OBJECT = new FieldID("CalibrationTargetParametersModel.solarSystemObject");

	public CalibrationTargetParametersModel(CalibrationTargetParameters parameters) {
		super(parameters);
	}

	@Override
	public void publish() {
		super.publish();
		if (!(getTarget() instanceof CalibrationTargetParameters c)) {
			return;
		}
		// Only the id that matches the stored flag is published, and always with TRUE. The other
		// id gets nothing, so a listener must not wait for a FALSE.
		publish(c.getNonSiderealMotion() ? NON_SIDEREAL_MOTION : SIDEREAL_MOTION, Boolean.TRUE);
		publish(SOLAR_SYSTEM_OBJECT, c.getSolarSystemObject());
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		if (!(getTarget() instanceof CalibrationTargetParameters c)) {
			return value;
		}
		// For the two motion ids the value is ignored: which id arrives decides the flag.
		if (fid == SIDEREAL_MOTION) {
			c.setNonSiderealMotion(false);
		} else if (fid == NON_SIDEREAL_MOTION) {
			c.setNonSiderealMotion(true);
		} else if (fid == SOLAR_SYSTEM_OBJECT) {
			// A null choice is stored as the unspecified constant, never as null.
			c.setSolarSystemObject(value == null ? CalibrationTargetParameters.SOLARSYSTEMOBJECT_UNSPECIFIED : value.toString());
		} else {
			// The parent's result is returned as it stands and may differ from value.
			return super.update(editor, fid, value);
		}
		return value;
	}
}
