package alma.obsprep.ot.editors.spatialvisual.mapper;

/**
 * Turns the rotation of a region of interest's figure on a sky image into the position angle of the
 * region (north through east).
 */
public final class RoiMapper {

	/** Which coordinate systems the image and the source are in when they differ. */
	public enum RotationCase {
		GalacticImageAndICRSSource, ICRSImageAndGalacticSource
	}

	/**
	 * Static methods only, so it is never instantiated.
	 */
	private RoiMapper() {
	}

	/**
	 * @param figureRotation the figure's rotation on the image (radians, clockwise), already
	 *                       taken into the image's coordinate system (as given by the rotation case)
	 * @param rotationCase   the systems of image and source
	 * @param imageRotation  the rotation of the image's north from up (radians)
	 * @param imageFlipped   whether east is to the right on the image (mirrored sense of rotation)
	 * @return the position angle in radians, from 0 to 2 pi
	 */
	public static double getROIRotationAngle(double figureRotation, RotationCase rotationCase, double imageRotation,
			boolean imageFlipped) {
		// Image rotation 0 and a figure turned π/6 clockwise give -π/6 before normalising.
		double pa = imageRotation - figureRotation;
		if (imageFlipped) {
			pa = -pa;
		}
		double full = 2 * Math.PI;
		// Java's % keeps the sign of the dividend, so the second % is what maps -π/6 to 11π/6.
		return ((pa % full) + full) % full;
	}
}
