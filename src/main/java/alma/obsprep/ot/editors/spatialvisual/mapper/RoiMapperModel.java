package alma.obsprep.ot.editors.spatialvisual.mapper;

import alma.obsprep.bo.annotations.FieldPatternI;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.ot.editors.spatialvisual.BaseSpatialVisualModel;
import alma.valuetypes.Angle;

/**
 * Maps the region of interest of the shown spatial part to its figure: the rectangle of a science
 * goal's target, or the field pattern of a field source.
 */
public class RoiMapperModel extends PointingMapperModel {

	public RoiMapperModel(BaseSpatialVisualModel spatialVisualModel) {
		super(spatialVisualModel);
	}

	@Override
	public FieldPatternI getFieldPattern() {
		Object part = getSpatialVisualModel().getSpatialPart();
		if (part instanceof TargetParameters) {
			TargetParameters tp = (TargetParameters) part;
			// A field rectangle wins over fields, and only the first of either is drawn. With
			// neither, the result is null.
			return tp.getFieldRectangle().length > 0 ? tp.getFieldRectangle()[0] : tp.getFieldCount() > 0 ? tp.getField(0) : null;
		}
		return part instanceof FieldSource ? ((FieldSource) part).getFieldPattern() : null;
	}

	/** A rectangle figure sets the sides and position angle of the rectangle. */
	@Override
	protected void updateBO(PatternFigure shape) {
		// Written only when both the pattern and the figure are rectangles; otherwise nothing
		// changes.
		if (getFieldPattern() instanceof Rectangle && shape.shape() == PatternFigure.Shape.RECTANGLE) {
			Rectangle r = (Rectangle) getFieldPattern();
			// Width maps to the long side and height to the short side, in arcsec as PatternFigure
			// gives them.
			r.getLong().setContentAndUnit(shape.width(), Angle.UNIT_ARCSEC);
			r.getShort().setContentAndUnit(shape.height(), Angle.UNIT_ARCSEC);
			r.setRotationAngle(Angle.createAngleDegs(shape.positionAngle()));
		}
	}

	@Override
	public void updateFormEditor() {
		// Publishing lets the form editors show the values updateBO wrote.
		getSpatialVisualModel().publish();
	}
}
