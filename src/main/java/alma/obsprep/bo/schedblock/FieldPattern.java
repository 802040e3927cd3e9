package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.FieldPatternT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.annotations.FieldPatternI;
import alma.valuetypes.SkyCoordinates;

/** How a field source is observed on the sky: pointings, a rectangular raster or a filled map. */
public abstract class FieldPattern extends BusinessObject implements FieldPatternI {

	/**
	 * These are the stored values of the type field. FillPattern writes TYPE_FILL when it is
	 * created.
	 */
	public static final String TYPE_POINT = "point";
	public static final String TYPE_RECTANGLE = "rectangle";
	public static final String TYPE_FILL = "fill";

	/** The kinds of field pattern. */
	public enum FieldPatternType {
		POINT, RECTANGLE, FILL
	}

	protected FieldPattern(FieldPatternT element) { super(element); }

	protected FieldPatternT el() { return (FieldPatternT) getElement(); }

	/** A new pattern of the given kind. */
	public static FieldPattern createFieldPattern(FieldPatternType type) {
		// The switch covers every constant with no default, so a new kind will not compile until
		// it is handled here. A null type throws.
		return switch (type) {
			case POINT -> PointingPattern.createPointingPattern();
			case RECTANGLE -> RectanglePattern.createRectanglePattern();
			case FILL -> FillPattern.createFillPattern();
		};
	}

	public String getType() { return el().getType(); }
	public void setType(String value) { el().setType(value); }
	/**
	 * Never null: a missing name reads as the empty string.
	 */
	public String getName() { return el().getName() == null ? "" : el().getName(); }

	public String getShortClassName() { return getClass().getSimpleName(); }

	public boolean isRectanglePattern() { return this instanceof RectanglePattern; }

	/** The centre of the pattern (an offset from the field source, as the pattern's positions are). */
	public abstract SkyCoordinates getFieldCenterCoordinates();

	/** Rows of a raster of the given length and row spacing (both in the same unit), at least one. */
	static int rows(double length, double step) {
		// Rows are floor(length / step) + 1. The 1e-9 stops an exact multiple from losing a row to
		// rounding. For example, 60 over 10 gives 7, and a zero or negative step gives one row.
		return step > 0 ? (int) Math.floor(length / step + 1e-9) + 1 : 1;
	}

	public boolean isPointingPattern() { return this instanceof PointingPattern; }
}
