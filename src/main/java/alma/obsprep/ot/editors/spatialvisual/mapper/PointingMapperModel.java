package alma.obsprep.ot.editors.spatialvisual.mapper;

import alma.obsprep.bo.annotations.FieldPatternI;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.ot.editors.spatialvisual.BaseSpatialVisualModel;
import alma.valuetypes.SkyCoordinates;

import java.util.ArrayList;
import java.util.List;

import jsky.image.gui.MainImageDisplay.CoordSystemType;

/**
 * Maps a field pattern of the shown document to the figures the spatial visual editor draws, and
 * (for patterns the user may change) figures back to the document.
 */
public abstract class PointingMapperModel {

	private final BaseSpatialVisualModel spatialVisualModel;
	/** The coordinate system the figures are drawn in; null when it is the source's. */
	protected CoordSystemType imageCoordinateSystem;
	private boolean imageFlipped;

	protected PointingMapperModel(BaseSpatialVisualModel spatialVisualModel) {
		this.spatialVisualModel = spatialVisualModel;
	}

	public BaseSpatialVisualModel getSpatialVisualModel() {
		return spatialVisualModel;
	}

	public void setImageCoordinateSystem(CoordSystemType system) {
		imageCoordinateSystem = system;
	}

	public boolean isImageFlipped() {
		return imageFlipped;
	}

	/** The pattern drawn, or null. */
	public abstract FieldPatternI getFieldPattern();

	/** Writes a figure the user changed into the document. */
	protected abstract void updateBO(PatternFigure shape);

	/** Lets the form editors show what updateBO changed. */
	public abstract void updateFormEditor();

	/** Whether the user may select (and so change) the figures. */
	public boolean isFovFigureSelectionEnabled() {
		return true;
	}

	/**
	 * The figures of the pattern relative to origin: a beam of the given size at each pointing, or
	 * the rectangle.
	 */
	public List<PatternFigure> getFigures(SkyCoordinates origin, double beamArcsec) {
		// The list is empty when there is no pattern or the pattern is of another kind.
		List<PatternFigure> figures = new ArrayList<>();
		FieldPatternI pattern = getFieldPattern();
		if (pattern instanceof PointingPattern) {
			// Each phase centre gets a circle of the beam's size.
			for (SkyCoordinates pc : ((PointingPattern) pattern).getPhaseCenterCoordinates()) {
				double[] o = offset(origin, pc);
				figures.add(new PatternFigure(PatternFigure.Shape.ELLIPSE, o[0], o[1], beamArcsec, beamArcsec, 0));
			}
		} else if (pattern instanceof Rectangle) {
			Rectangle r = (Rectangle) pattern;
			double[] o = offset(origin, r.getCentre());
			figures.add(new PatternFigure(PatternFigure.Shape.RECTANGLE, o[0], o[1], r.getLong().getArcsec(),
					r.getShort().getArcsec(), r.getPALong().getDegs()));
		}
		return figures;
	}

	/** Arcsec east and north of the origin: an offset as it is, an absolute position projected. */
	private static double[] offset(SkyCoordinates origin, SkyCoordinates p) {
		double lon = p.getLongitude().getDegs();
		double lat = p.getLatitude().getDegs();
		if (!p.isAbsoluteCoordinates()) {
			// Offsets are taken as degrees east and north of the origin itself, so the origin's
			// position is not used.
			return new double[] { lon * 3600, lat * 3600 };
		}
		// Wraps the difference into -180..180: origin 359 and point 1 give (182 % 360) - 180 = 2.
		double dLon = ((lon - origin.getLongitude().getDegs() + 540) % 360) - 180;
		// The cosine is taken at the point's latitude, matching RectangleMosaic.offset, so a
		// mosaic pointing lands back on its east offset.
		return new double[] { dLon * Math.cos(Math.toRadians(lat)) * 3600, (lat - origin.getLatitude().getDegs()) * 3600 };
	}
}
