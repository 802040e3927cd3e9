/*
 * Edits a goal's source, which is a calibrator or an observatory target. The constructor registers
 * three sub-models and subscribes a controller to the calibrator expert model. bind then points
 * the coordinate and velocity sub-models at the current target's objects, and setonlyDocument
 * repeats bind for each new document. update changes the name, adds or removes flux measurements
 * (calibrators only) and resolves the name through a name service. setTargetFromMeasurement and
 * setCalibrationTargetProperties change the document outside update.
 */
package alma.obsprep.ot.models.obsproject;

import alma.common.sourcecatalog.Measurement;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.data.AbstractTargetParametersData;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.ot.models.valuetypes.VelocityModel;
import alma.obsprep.services.experts.CalibratorExpert;
import alma.obsprep.services.experts.calibrators.CalibratorExpertController;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;
import alma.obsprep.util.astro.Resolver;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Speed;

import java.io.IOException;
import java.util.Collection;

/**
 * Model of a source the user gives for a goal (a calibrator or observatory target): name,
 * coordinates and velocity (sub-models), and for calibrators the measured flux densities.
 */
public class GoalTargetParametersModel extends Model {

	public static final FieldID SOURCE_NAME = new FieldID("GoalTargetParametersModel.sourceName");
	public static final FieldID CALIBRATION_TARGET_PROPERTIES = new FieldID("GoalTargetParametersModel.properties");
	public static final FieldID ADD_PROPERTY = new FieldID("GoalTargetParametersModel.addProperty");
	public static final FieldID REMOVE_PROPERTY = new FieldID("GoalTargetParametersModel.removeProperty");
	public static final FieldID RESOLVE_SOURCE = new FieldID("GoalTargetParametersModel.resolveSource");

	/**
	 * Sub-models start with no document; bind gives them the target's coordinates and velocity.
	 */
	private final SkyCoordsModel skyCoordsModel = new SkyCoordsModel(null);
	private final VelocityModel velocityModel = new VelocityModel(null, new FieldID("GoalTargetParametersModel.velocity.value"),
			new FieldID("GoalTargetParametersModel.velocity.unit"), new FieldID("GoalTargetParametersModel.velocity.system"),
			new FieldID("GoalTargetParametersModel.velocity.doppler"), new FieldID("GoalTargetParametersModel.velocity.redshift"));
	private final CalibratorExpertModel calibratorExpertModel = new CalibratorExpertModel(null);

	public GoalTargetParametersModel(Object document) {
		super(document);
		registerSubModel(skyCoordsModel);
		registerSubModel(velocityModel);
		registerSubModel(calibratorExpertModel);
		// The controller is subscribed once, here; bind never touches the calibrator expert model.
		calibratorExpertModel.subscribe(new CalibratorExpertController());
		// bind runs after registration so the sub-models follow the document passed to the
		// constructor.
		bind();
	}

	public AbstractTargetParametersData getTarget() {
		return document instanceof AbstractTargetParametersData t ? t : null;
	}

	private CalibrationTargetParameters getCalibrationTarget() {
		return document instanceof CalibrationTargetParameters c ? c : null;
	}

	@Override
	public void setonlyDocument(Object document) {
		super.setonlyDocument(document);
		// Without rebinding, the sub-models would keep editing the coordinates and velocity of the
		// previous target.
		bind();
	}

	private void bind() {
		AbstractTargetParametersData t = getTarget();
		// With no target, both sub-models get a null document.
		skyCoordsModel.setonlyDocument(t == null ? null : t.getSourceCoordinates());
		velocityModel.setonlyDocument(t == null ? null : t.getSourceVelocity());
	}

	@Override
	public void publish() {
		AbstractTargetParametersData t = getTarget();
		if (t == null) {
			return;
		}
		// Fields are sent in a fixed order: the name, then the coordinate and velocity fields,
		// then the measurements (for calibrators only).
		publish(SOURCE_NAME, t.getSourceName());
		skyCoordsModel.publish();
		velocityModel.publish();
		publishProperties();
	}

	private void publishProperties() {
		CalibrationTargetParameters c = getCalibrationTarget();
		if (c != null) {
			publish(CALIBRATION_TARGET_PROPERTIES, c.getCalibrationTargetProperties());
		}
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		AbstractTargetParametersData t = getTarget();
		if (t == null) {
			return value;
		}
		CalibrationTargetParameters c = getCalibrationTarget();
		if (fid == SOURCE_NAME) {
			// Null becomes an empty name; any other value is trimmed, so " Mars " is stored as
			// "Mars".
			t.setSourceName(value == null ? "" : value.toString().trim());
		} else if (fid == ADD_PROPERTY && c != null) {
			// The value is ignored. The new measurement has flux 0.0 and the goal's representative
			// frequency, and the whole array is published again.
			c.addCalibrationTargetProperties(CalibrationTargetProperties.createCalibrationTargetProperties(0.0, defaultFrequencyGHz(c)));
			publishProperties();
		} else if (fid == REMOVE_PROPERTY && c != null && value instanceof Collection<?> selected) {
			for (Object o : selected) {
				if (o instanceof CalibrationTargetProperties p) {
					c.removeCalibrationTargetProperties(p);
				}
			}
			publishProperties();
		} else if (fid == RESOLVE_SOURCE) {
			resolveSource(t);
		}
		return value;
	}

	/** The representative frequency of the goal, in GHz, as the frequency of a new measurement. */
	private static double defaultFrequencyGHz(CalibrationTargetParameters c) {
		ScienceGoal sg = c.getScienceGoal();
		Frequency f = sg == null ? null : sg.getRepresentativeFrequency();
		// Falls back to 0.0 when the calibrator has no science goal or the goal has no
		// representative frequency.
		return f == null ? 0.0 : f.getContentInGHz();
	}

	/** Looks the source name up in the name service and takes its position (J2000). */
	private void resolveSource(AbstractTargetParametersData t) {
		Resolver resolver = new Resolver(t.getSourceName());
		try {
			// An unknown name raises IllegalArgumentException and an IOException is wrapped in
			// IllegalStateException. Both leave update with the coordinates unchanged.
			if (!resolver.resolve()) {
				throw new IllegalArgumentException("The name service does not know " + t.getSourceName());
			}
		} catch (IOException e) {
			throw new IllegalStateException("The name service cannot be reached: " + e.getMessage(), e);
		}
		// The resolved position is written in degrees in J2000. The coordinate sub-model is then
		// republished, followed by the name server that answered.
		t.getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(resolver.getRaDegrees(), resolver.getDecDegrees(),
				SkyCoordinates.SYSTEM_J2000);
		skyCoordsModel.publish();
		skyCoordsModel.publish(SkyCoordsModel.FID_RESOLVEDBY, resolver.getNameServer());
	}

	/** Takes the values of an edited row of the measurements table into the measurement at that row. */
	public void setCalibrationTargetProperties(CalibrationTargetProperties properties, int row) {
		CalibrationTargetParameters c = getCalibrationTarget();
		// Ignores non-calibrator documents and rows outside 0 to length - 1.
		if (c == null || row < 0 || row >= c.getCalibrationTargetProperties().length) {
			return;
		}
		CalibrationTargetProperties stored = c.getCalibrationTargetProperties()[row];
		// If the table edited the stored measurement itself, there is nothing to copy. Otherwise
		// flux and frequency are copied with their units into the stored object, so the array
		// keeps its own instances.
		if (stored != properties) {
			stored.getFlux().setContentAndUnit(properties.getFlux());
			stored.getFrequency().setContentAndUnit(properties.getFrequency());
		}
	}

	/** Makes the source the catalogue source of a measurement: its J2000 name, position and flux. */
	public void setTargetFromMeasurement(Measurement m) {
		AbstractTargetParametersData t = getTarget();
		if (t == null) {
			return;
		}
		// The name comes from CalibratorExpert.findJ2000NameOrDefault applied to the catalogue
		// names.
		t.setSourceName(CalibratorExpert.findJ2000NameOrDefault(m.getNames()));
		// This path stores the position in ICRS, while resolveSource stores J2000.
		t.getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(m.getRa(), m.getDec(), SkyCoordinates.SYSTEM_ICRS);
		// The velocity is reset to 0 km/s.
		t.getSourceVelocity().setCenterVelocity(Speed.createSpeed(0.0, Speed.UNIT_KM_S));
		CalibrationTargetParameters c = getCalibrationTarget();
		if (c != null) {
			// Every existing measurement is removed, so exactly one remains after the add below.
			for (CalibrationTargetProperties p : c.getCalibrationTargetProperties()) {
				c.removeCalibrationTargetProperties(p);
			}
			// The second argument is in GHz, as in defaultFrequencyGHz: a catalogue frequency of
			// 2.3e11 becomes 230.0.
			c.addCalibrationTargetProperties(CalibrationTargetProperties.createCalibrationTargetProperties(m.getFlux(),
					m.getFrequency() / 1e9));
		}
		// A full publish refreshes the name, coordinates, velocity and measurements together.
		publish();
	}

	public SkyCoordsModel getSkyCoordsModel() {
		return skyCoordsModel;
	}

	public VelocityModel getVelocityModel() {
		return velocityModel;
	}

	public CalibratorExpertModel getCalibratorExpertModel() {
		return calibratorExpertModel;
	}
}
