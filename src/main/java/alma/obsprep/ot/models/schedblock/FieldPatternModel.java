package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.Frequency;

/**
 * Model of the field pattern of a field source: its kind, and the model of the pattern itself
 * (pointings, rectangle or fill/cross scanning). Choosing another kind gives the field source a
 * new pattern of that kind. The beam size fields show the primary beam at the source's frequency.
 */
public class FieldPatternModel extends Model {

	/** The kind of pattern, a FieldPattern.FieldPatternType. */
	public static final FieldID FID_PATTERN_TYPE = new FieldID("FieldPatternModel.patternType");
	/** The primary beam (FWHM) of a 12 m antenna at the frequency of the field source, as text. */
	public static final FieldID FID_BEAMSIZE = new FieldID("FieldPatternModel.beamsize");

	/**
	 * Made with no document; bind() hands them the pattern.
	 */
	private final PointingPatternModel pointingPatternModel = new PointingPatternModel(null);
	private final CrossPatternModel crossPatternModel = new CrossPatternModel(null);
	private final RectanglePatternModel rectanglePatternModel = new RectanglePatternModel(null);

	public FieldPatternModel(Object document) {
		super(document);
		registerSubModel(pointingPatternModel);
		registerSubModel(crossPatternModel);
		registerSubModel(rectanglePatternModel);
		bind();
	}

	public FieldPattern getFieldPattern() {
		return document instanceof FieldPattern p ? p : null;
	}

	@Override
	public void setonlyDocument(Object document) {
		super.setonlyDocument(document);
		bind();
	}

	/** Each sub-model gets the pattern if it is of its kind. */
	private void bind() {
		FieldPattern p = getFieldPattern();
		// All three get the same pattern; each one's getter gives null for a pattern of another
		// kind, so only the matching sub-model publishes or edits.
		pointingPatternModel.setonlyDocument(p);
		crossPatternModel.setonlyDocument(p);
		rectanglePatternModel.setonlyDocument(p);
	}

	/**
	 * Anything that is neither a pointing nor a rectangle pattern counts as FILL.
	 */
	private static FieldPattern.FieldPatternType typeOf(FieldPattern p) {
		return p.isPointingPattern() ? FieldPattern.FieldPatternType.POINT
				: p.isRectanglePattern() ? FieldPattern.FieldPatternType.RECTANGLE : FieldPattern.FieldPatternType.FILL;
	}

	@Override
	public void publish() {
		FieldPattern p = getFieldPattern();
		if (p == null) {
			return;
		}
		publish(FID_PATTERN_TYPE, typeOf(p));
		pointingPatternModel.publish();
		crossPatternModel.publish();
		rectanglePatternModel.publish();
	}

	/** Publishes the primary beam size at the frequency of the field source. */
	public void updateBeamsizeFields() {
		FieldPattern p = getFieldPattern();
		// There is no frequency, so no beam, unless the pattern belongs to a field source.
		if (p == null || !(p.getParent() instanceof FieldSource fs)) {
			return;
		}
		Frequency f = fs.getSingleFrequency();
		// No frequency, or one of zero or less, gives an empty text instead of a beam size.
		String beam = f == null || f.getContentInGHz() <= 0 ? ""
				: TextUtils.format(Antenna.ANTENNA_12M.getBeamSize(f).getArcsec(), 1, 2) + " arcsec";
		publish(FID_BEAMSIZE, beam);
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		FieldPattern p = getFieldPattern();
		if (p == null || fid != FID_PATTERN_TYPE || value == null) {
			return value;
		}
		// Takes the enum or its name; an unknown name throws IllegalArgumentException.
		FieldPattern.FieldPatternType type = value instanceof FieldPattern.FieldPatternType t ? t
				: FieldPattern.FieldPatternType.valueOf(value.toString());
		// The same kind, or no field source parent, changes nothing, but the type is still
		// returned. Otherwise the old pattern and its values are dropped.
		if (type != typeOf(p) && p.getParent() instanceof FieldSource fs) {
			FieldPattern replacement = FieldPattern.createFieldPattern(type);
			fs.setFieldPattern(replacement);
			// Rebinding comes before publish() so the sub-models publish the new pattern, not the
			// old one.
			setonlyDocument(replacement);
			publish();
			updateBeamsizeFields();
		}
		return type;
	}

	public PointingPatternModel getPointingPatternModel() {
		return pointingPatternModel;
	}

	public CrossPatternModel getCrossPatternModel() {
		return crossPatternModel;
	}

	public RectanglePatternModel getRectanglePatternModel() {
		return rectanglePatternModel;
	}
}
