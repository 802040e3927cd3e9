package alma.obsprep.ot.editors.spatialvisual.mapper;

/**
 * A figure of a field pattern as drawn by the spatial visual editor: an ellipse (a beam at a
 * pointing) or a rectangle, placed by its centre's offset from the origin (arcsec east and north),
 * with its size (arcsec) and the position angle of its width side (degrees, north through east).
 */
public record PatternFigure(Shape shape, double east, double north, double width, double height, double positionAngle) {

	/**
	 * ELLIPSE is used for beams at pointings (angle 0) and RECTANGLE for a region of interest.
	 */
	public enum Shape {
		ELLIPSE, RECTANGLE
	}
}
