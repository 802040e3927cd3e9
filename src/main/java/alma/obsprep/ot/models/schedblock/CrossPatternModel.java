/*
 * Edits a fill pattern whose scans cross the field. Its four angle sub-models are built by
 * RectanglePatternModel.angleModel, registered, and each subscribed so that any change to them
 * republishes the number of pointings. bind points the sub-models at the pattern's lengths,
 * orientation and sampling length, and setonlyDocument repeats this for each new document. update
 * writes back only the pattern type and scanning system.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.FillPattern;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;

/**
 * Model of a scanning (fill) pattern, whose scans cross the field along both axes: lengths,
 * orientation and sampling length (sub-models), pattern type and scanning coordinate system.
 */
public class CrossPatternModel extends Model {

	public static final FieldID FID_PATTERN_TYPE = new FieldID("CrossPatternModel.patternType");
	public static final FieldID FID_SCANNING_SYSTEM = new FieldID("CrossPatternModel.scanningSystem");
	public static final FieldID FID_NUMBER_OF_POINTINGS = new FieldID("CrossPatternModel.numberOfPointings");

	private final ValueUnitPairModel longitudeLengthModel = RectanglePatternModel.angleModel("cross.longitudeLength");
	private final ValueUnitPairModel latitudeLengthModel = RectanglePatternModel.angleModel("cross.latitudeLength");
	private final ValueUnitPairModel orientationModel = RectanglePatternModel.angleModel("cross.orientation");
	private final ValueUnitPairModel samplingLengthModel = RectanglePatternModel.angleModel("cross.samplingLength");

	public CrossPatternModel(Object document) {
		super(document);
		for (ValueUnitPairModel m : new ValueUnitPairModel[] { longitudeLengthModel, latitudeLengthModel, orientationModel,
				samplingLengthModel }) {
			registerSubModel(m);
			// The listener ignores its arguments: a change to any of the four angles republishes
			// the pointing count the fill pattern reports.
			m.subscribe((model, fid, value) -> publishPointings());
		}
		// Binding after subscription makes the sub-models follow the constructor's document.
		bind();
	}

	public FillPattern getFillPattern() {
		return document instanceof FillPattern f ? f : null;
	}

	@Override
	public void setonlyDocument(Object document) {
		super.setonlyDocument(document);
		// Without rebinding, the angle sub-models would keep editing the previous pattern.
		bind();
	}

	private void bind() {
		FillPattern f = getFillPattern();
		longitudeLengthModel.setonlyDocument(f == null ? null : f.getLongitudeLength());
		latitudeLengthModel.setonlyDocument(f == null ? null : f.getLatitudeLength());
		orientationModel.setonlyDocument(f == null ? null : f.getOrientation());
		samplingLengthModel.setonlyDocument(f == null ? null : f.getSamplingLength());
	}

	private void publishPointings() {
		FillPattern f = getFillPattern();
		if (f != null) {
			// The count is computed by FillPattern, not here; this only forwards it.
			publish(FID_NUMBER_OF_POINTINGS, f.getNumberOfPointings());
		}
	}

	@Override
	public void publish() {
		FillPattern f = getFillPattern();
		if (f == null) {
			return;
		}
		publish(FID_PATTERN_TYPE, f.getPatternType());
		publish(FID_SCANNING_SYSTEM, f.getScanningCoordinateSystem());
		longitudeLengthModel.publish();
		latitudeLengthModel.publish();
		orientationModel.publish();
		samplingLengthModel.publish();
		// Pointings go last so they follow the sub-models' values just published.
		publishPointings();
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		FillPattern f = getFillPattern();
		// A null value is ignored and the stored type or system stays as it was.
		if (f == null || value == null) {
			return value;
		}
		if (fid == FID_PATTERN_TYPE) {
			f.setPatternType(value.toString());
		} else if (fid == FID_SCANNING_SYSTEM) {
			f.setScanningCoordinateSystem(value.toString());
		}
		return value;
	}
}
