/*
 * Wraps a RectanglePattern for the editors. The four angle sub-models each bind to one of the
 * pattern's value objects, while scan direction and scanning system are read and written here
 * directly. bind() must run after every document change, so that the sub-models follow the current
 * pattern. A notice from any sub-model's subscribers republishes the row count, and so does a
 * change of scan direction. With no rectangle as document, publish and update do nothing.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;

/**
 * Model of a rectangular raster: side lengths, orientation and row spacing (sub-models), scan
 * direction and scanning coordinate system, and the number of rows it makes.
 */
public class RectanglePatternModel extends Model {

	public static final FieldID FID_SCAN_DIRECTION = new FieldID("RectanglePatternModel.scanDirection");
	public static final FieldID FID_SCANNING_SYSTEM = new FieldID("RectanglePatternModel.scanningSystem");
	public static final FieldID FID_NUMBER_OF_ROWS = new FieldID("RectanglePatternModel.numberOfRows");

	/**
	 * All four start with no document and get their values only through bind().
	 */
	private final ValueUnitPairModel longitudeLengthModel = angleModel("longitudeLength");
	private final ValueUnitPairModel latitudeLengthModel = angleModel("latitudeLength");
	private final ValueUnitPairModel orientationModel = angleModel("orientation");
	private final ValueUnitPairModel orthogonalStepModel = angleModel("orthogonalStep");

	public RectanglePatternModel(Object document) {
		super(document);
		for (ValueUnitPairModel m : new ValueUnitPairModel[] { longitudeLengthModel, latitudeLengthModel, orientationModel,
				orthogonalStepModel }) {
			// Registered before bind(), so each sub-model is already a child when it first gets
			// its document.
			registerSubModel(m);
			// a new length or spacing changes the number of rows
			m.subscribe((model, fid, value) -> publishRows());
		}
		bind();
	}

	/**
	 * Builds the value and unit ids from the name, e.g. "orientation" gives "orientation.value"
	 * and "orientation.unit".
	 */
	static ValueUnitPairModel angleModel(String name) {
		return new ValueUnitPairModel(null, new FieldID(name + ".value"), new FieldID(name + ".unit"));
	}

	public RectanglePattern getRectanglePattern() {
		return document instanceof RectanglePattern r ? r : null;
	}

	@Override
	public void setonlyDocument(Object document) {
		// The super call must come first, since bind() reads the new document through
		// getRectanglePattern().
		super.setonlyDocument(document);
		bind();
	}

	private void bind() {
		RectanglePattern r = getRectanglePattern();
		// A null or non-rectangle document binds every sub-model to null, so none keeps a previous
		// pattern's values.
		longitudeLengthModel.setonlyDocument(r == null ? null : r.getLongitudeLength());
		latitudeLengthModel.setonlyDocument(r == null ? null : r.getLatitudeLength());
		orientationModel.setonlyDocument(r == null ? null : r.getOrientation());
		orthogonalStepModel.setonlyDocument(r == null ? null : r.getOrthogonalStep());
	}

	private void publishRows() {
		RectanglePattern r = getRectanglePattern();
		if (r != null) {
			publish(FID_NUMBER_OF_ROWS, r.getRowCount());
		}
	}

	@Override
	public void publish() {
		RectanglePattern r = getRectanglePattern();
		if (r == null) {
			return;
		}
		publish(FID_SCAN_DIRECTION, r.getScanDirection());
		publish(FID_SCANNING_SYSTEM, r.getScanningCoordinateSystem());
		longitudeLengthModel.publish();
		latitudeLengthModel.publish();
		orientationModel.publish();
		orthogonalStepModel.publish();
		publishRows();
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		RectanglePattern r = getRectanglePattern();
		// A null value is returned as given and leaves the pattern unchanged.
		if (r == null || value == null) {
			return value;
		}
		if (fid == FID_SCAN_DIRECTION) {
			r.setScanDirection(value.toString());
			// The scan direction affects the row count, so that field is refreshed; a change of
			// scanning system does not refresh it.
			publishRows();
		} else if (fid == FID_SCANNING_SYSTEM) {
			r.setScanningCoordinateSystem(value.toString());
		}
		return value;
	}

}
