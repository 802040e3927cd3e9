package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

/** Model of a pointing pattern: its phase centres (offsets from the field source) and the mosaic flag. */
public class PointingPatternModel extends Model {

	/** The phase centres, a SkyCoordinates array. */
	public static final FieldID FID_PHASE_CENTERS = new FieldID("PointingPatternModel.phaseCenters");
	public static final FieldID FID_IS_MOSAIC = new FieldID("PointingPatternModel.isMosaic");
	public static final FieldID FID_NUMBER_OF_POINTINGS = new FieldID("PointingPatternModel.numberOfPointings");

	public PointingPatternModel(Object document) {
		super(document);
	}

	public PointingPattern getPointingPattern() {
		// Null for a null document or a pattern of another kind.
		return document instanceof PointingPattern p ? p : null;
	}

	/** The field source's coordinate system changed: relative phase centres take it over. */
	public void originCoordinatesSystemUpdated() {
		PointingPattern p = getPointingPattern();
		if (p != null) {
			// This changes the phase centres, so only they are published again; the count and the
			// mosaic flag stay as shown.
			p.matchSystemToOrigin();
			publish(FID_PHASE_CENTERS, p.getPhaseCenterCoordinates());
		}
	}

	@Override
	public void publish() {
		PointingPattern p = getPointingPattern();
		if (p == null) {
			return;
		}
		publish(FID_PHASE_CENTERS, p.getPhaseCenterCoordinates());
		publish(FID_IS_MOSAIC, p.getIsMosaic());
		publish(FID_NUMBER_OF_POINTINGS, p.getNumberOfPointings());
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		PointingPattern p = getPointingPattern();
		if (p != null && fid == FID_IS_MOSAIC) {
			// Only "true" in any case sets the flag; null and any other text clear it.
			p.setIsMosaic(Boolean.parseBoolean(String.valueOf(value)));
		}
		return value;
	}
}
