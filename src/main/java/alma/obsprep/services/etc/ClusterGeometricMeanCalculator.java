package alma.obsprep.services.etc;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.util.astro.SkyPoint;
import alma.valuetypes.SkyCoordinates;

import java.util.List;

/** The geometric mean (centre on the sphere) of the sidereal sources of a goal or of a list of points. */
public class ClusterGeometricMeanCalculator {

	/**
	 * A checked exception, so callers must handle a goal with no centre.
	 */
	public static class UnableToCalculateGeometricMeanException extends Exception {
		private static final long serialVersionUID = 2280531547906587013L;

		public UnableToCalculateGeometricMeanException(String message) {
			super(message);
		}
	}

	/** The great-circle distance (degrees) of two positions given in degrees. */
	public static double separationDeg(double lon1, double lat1, double lon2, double lat2) {
		double d1 = Math.toRadians(lat1), d2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
		// Haversine form, which keeps its precision for small separations: two points on the
		// equator 1 deg apart give 1.0.
		double a = Math.pow(Math.sin((d2 - d1) / 2), 2) + Math.cos(d1) * Math.cos(d2) * Math.pow(Math.sin(dl / 2), 2);
		// The cap at 1 keeps rounding near antipodal points from passing asin an argument above 1,
		// which would give NaN.
		return Math.toDegrees(2 * Math.asin(Math.min(1, Math.sqrt(a))));
	}

	/** The ICRS centre of the field centres of the goal's sidereal targets. */
	public SkyCoordinates getGeometricMeanOfCluster(ScienceGoal cluster) throws UnableToCalculateGeometricMeanException {
		List<ScienceGoal.SourcePoint> points = cluster.getAllSiderealSourceFieldCentres();
		// An empty list would leave the vector sum at zero and give no defined direction, so it is
		// refused here.
		if (points.isEmpty()) {
			throw new UnableToCalculateGeometricMeanException("The goal " + cluster.getName() + " has no sidereal target");
		}
		return getMeanGeometricCoordinates(points);
	}

	/** The ICRS centre of points (ICRS degrees): the normalised mean of their unit vectors. */
	public SkyCoordinates getMeanGeometricCoordinates(List<ScienceGoal.SourcePoint> points) {
		// Unit vectors are summed rather than RA values, so points at RA 359 and RA 1 give a
		// centre near RA 0, not 180.
		double x = 0, y = 0, z = 0;
		for (ScienceGoal.SourcePoint p : points) {
			SkyPoint sp = p.getSkyPoint();
			double ra = Math.toRadians(sp.getX()), dec = Math.toRadians(sp.getY());
			x += Math.cos(dec) * Math.cos(ra);
			y += Math.cos(dec) * Math.sin(ra);
			z += Math.sin(dec);
		}
		// The sum is not normalised; atan2 needs only the direction. If the vectors cancel,
		// atan2(0, 0) gives 0 and the centre falls at RA 0, dec 0.
		double ra = Math.toDegrees(Math.atan2(y, x));
		double dec = Math.toDegrees(Math.atan2(z, Math.hypot(x, y)));
		SkyCoordinates centre = SkyCoordinates.createAbsoluteCoordinates();
		// atan2 gives RA in -180..180, so negative values are moved into 0..360.
		centre.setAbsoluteCoordinatesInDegInSystem(ra < 0 ? ra + 360 : ra, dec, SkyCoordinates.SYSTEM_ICRS);
		return centre;
	}
}
