/*
 * Fits the least-area rectangle, at any orientation, around a target's pointings.
 * getBoundingRectangle collects the pointings in ICRS degrees and projects them gnomonically onto
 * the plane tangent at their geometric mean. It takes their convex hull and tries one rotation per
 * hull edge. The centre of the winning box is projected back to the sky, and its sides and
 * position angle fill a new Rectangle. The helper methods share no state.
 */
package alma.obsprep.services.experts;

import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SinglePoint;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.services.etc.ClusterGeometricMeanCalculator;
import alma.obsprep.util.astro.SkyPoint;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The smallest rectangle (of any orientation) holding the pointings of a target: the pointings
 * are projected onto the tangent plane at their centre, and of the rectangles with a side along an
 * edge of their convex hull the one of least area is taken.
 */
public final class MinBoundingBoxExpert {

	private MinBoundingBoxExpert() {
	}

	/** The pointings (or the source) of a target as ICRS points in degrees. */
	private static List<ScienceGoal.SourcePoint> pointings(TargetParameters tp) {
		List<ScienceGoal.SourcePoint> points = new ArrayList<>();
		SkyCoordinates source = tp.getSourceCoordinates();
		for (SinglePoint p : tp.getFieldSinglePoint()) {
			SkyCoordinates c = p.getCentre();
			// Relative centres are offsets, so they are resolved against the target's source
			// coordinates.
			SkyCoordinates absolute = c.isAbsoluteCoordinates() ? c : c.getAbsoluteCoordinates(source);
			points.add(new ScienceGoal.SourcePoint(tp, absolute.getAbsoluteSkyPointInICRSDeg()));
		}
		// Without single pointings the field centre is used, so the list is never empty and the
		// hull holds at least one point.
		if (points.isEmpty()) {
			points.add(new ScienceGoal.SourcePoint(tp, tp.getFieldCenterCoordinates().getAbsoluteSkyPointInICRSDeg()));
		}
		return points;
	}

	/** The minimum area rectangle around the pointings of a target: centre (ICRS), sides and position angle of the long side. */
	public static Rectangle getBoundingRectangle(TargetParameters tp) {
		List<ScienceGoal.SourcePoint> points = pointings(tp);
		SkyCoordinates centre = new ClusterGeometricMeanCalculator().getMeanGeometricCoordinates(points);
		SkyPoint c = centre.getAbsoluteSkyPointInICRSDeg();
		double ra0 = Math.toRadians(c.getX()), dec0 = Math.toRadians(c.getY());
		// gnomonic projection (xi east, eta north; radians)
		List<double[]> plane = new ArrayList<>();
		for (ScienceGoal.SourcePoint p : points) {
			double ra = Math.toRadians(p.getSkyPoint().getX()), dec = Math.toRadians(p.getSkyPoint().getY());
			// cosc is the cosine of the angular distance from the centre; dividing by it yields
			// tangent-plane coordinates, which grow without bound as a point nears 90 degrees
			// away.
			double cosc = Math.sin(dec0) * Math.sin(dec) + Math.cos(dec0) * Math.cos(dec) * Math.cos(ra - ra0);
			plane.add(new double[] { Math.cos(dec) * Math.sin(ra - ra0) / cosc,
					(Math.cos(dec0) * Math.sin(dec) - Math.sin(dec0) * Math.cos(dec) * Math.cos(ra - ra0)) / cosc });
		}
		List<double[]> hull = convexHull(plane);
		double bestArea = Double.POSITIVE_INFINITY, bestAngle = 0;
		double[] best = { 0, 0, 0, 0 };
		// With fewer than two hull points the loop still runs once at angle 0, so a single
		// pointing gives a zero-sized rectangle on it.
		for (int i = 0; i < Math.max(1, hull.size()); i++) {
			// The orientation follows the edge from hull point i to the next, wrapping around; a
			// least-area enclosing rectangle has a side along some hull edge.
			double angle = hull.size() < 2 ? 0 : Math.atan2(hull.get((i + 1) % hull.size())[1] - hull.get(i)[1], hull.get((i + 1) % hull.size())[0] - hull.get(i)[0]);
			double cos = Math.cos(angle), sin = Math.sin(angle);
			double minU = Double.POSITIVE_INFINITY, maxU = Double.NEGATIVE_INFINITY, minV = Double.POSITIVE_INFINITY, maxV = Double.NEGATIVE_INFINITY;
			for (double[] p : hull) {
				// Rotates by minus the angle, so the current edge lies along u.
				double u = p[0] * cos + p[1] * sin, v = -p[0] * sin + p[1] * cos;
				minU = Math.min(minU, u);
				maxU = Math.max(maxU, u);
				minV = Math.min(minV, v);
				maxV = Math.max(maxV, v);
			}
			double area = (maxU - minU) * (maxV - minV);
			// The 1e-18 margin keeps the earliest edge on near ties.
			if (area < bestArea - 1e-18) {
				bestArea = area;
				bestAngle = angle;
				best = new double[] { minU, maxU, minV, maxV };
			}
		}
		// Sides are tangent-plane radians taken as angles, which matches arc length close to the
		// centre.
		double lengthU = best[1] - best[0], lengthV = best[3] - best[2];
		double cos = Math.cos(bestAngle), sin = Math.sin(bestAngle);
		double mu = (best[0] + best[1]) / 2, mv = (best[2] + best[3]) / 2;
		// Inverse of the rotation above, taking the box midpoint back to xi and eta.
		double xi = mu * cos - mv * sin, eta = mu * sin + mv * cos;
		// the long side's direction in the plane, as a position angle (north through east)
		double longAngle = lengthU >= lengthV ? bestAngle : bestAngle + Math.PI / 2;
		// longAngle runs from east toward north, so its east and north parts are cos and sin; a
		// long side along east (0) gives atan2(1, 0) = 90, along north gives 0.
		double pa = Math.toDegrees(Math.atan2(Math.cos(longAngle), Math.sin(longAngle)));
		// A side and its reverse are the same direction, so the angle is folded into [0, 180).
		pa = ((pa % 180) + 180) % 180;

		Rectangle r = Rectangle.createRectangle();
		r.setTargetParameters(tp);
		r.setCentre(deprojected(xi, eta, ra0, dec0));
		r.getLong().setContentAndUnit(Angle.createAngle(Math.toDegrees(Math.max(lengthU, lengthV)), Angle.UNIT_DEG).convertToFriendlyUnit());
		r.getShort().setContentAndUnit(Angle.createAngle(Math.toDegrees(Math.min(lengthU, lengthV)), Angle.UNIT_DEG).convertToFriendlyUnit());
		r.setRotationAngle(Angle.createAngle(pa, Angle.UNIT_DEG));
		return r;
	}

	private static SkyCoordinates deprojected(double xi, double eta, double ra0, double dec0) {
		double rho = Math.hypot(xi, eta), cc = Math.atan(rho);
		// rho of 0 is the projection centre itself, where the general formula would divide by
		// zero.
		double dec = rho == 0 ? dec0 : Math.asin(Math.cos(cc) * Math.sin(dec0) + eta * Math.sin(cc) * Math.cos(dec0) / rho);
		double ra = ra0 + Math.atan2(xi * Math.sin(cc), rho * Math.cos(dec0) * Math.cos(cc) - eta * Math.sin(dec0) * Math.sin(cc));
		SkyCoordinates s = SkyCoordinates.createAbsoluteCoordinates();
		// Right ascension is brought into [0, 360).
		double raDeg = (Math.toDegrees(ra) % 360 + 360) % 360;
		s.setAbsoluteCoordinatesInDegInSystem(raDeg, Math.toDegrees(dec), SkyCoordinates.SYSTEM_ICRS);
		return s;
	}

	/** Andrew's monotone chain. */
	private static List<double[]> convexHull(List<double[]> points) {
		List<double[]> sorted = new ArrayList<>(points);
		// The monotone chain needs points ordered by x, then y.
		sorted.sort(Comparator.<double[]>comparingDouble(p -> p[0]).thenComparingDouble(p -> p[1]));
		// One or two points are their own hull.
		if (sorted.size() < 3) {
			return sorted;
		}
		double[][] hull = new double[2 * sorted.size()][];
		int k = 0;
		for (double[] p : sorted) {
			// A cross product of zero or less drops clockwise turns and collinear points, so the
			// hull is counterclockwise with no points inside an edge.
			while (k >= 2 && cross(hull[k - 2], hull[k - 1], p) <= 0) {
				k--;
			}
			hull[k++] = p;
		}
		// t = k + 1 stops the upper chain from popping points of the lower chain.
		for (int i = sorted.size() - 2, t = k + 1; i >= 0; i--) {
			double[] p = sorted.get(i);
			while (k >= t && cross(hull[k - 2], hull[k - 1], p) <= 0) {
				k--;
			}
			hull[k++] = p;
		}
		List<double[]> result = new ArrayList<>();
		// The last point repeats the first, so it is left out.
		for (int i = 0; i < k - 1; i++) {
			result.add(hull[i]);
		}
		return result;
	}

	/**
	 * The z component of (a - o) x (b - o), positive when o, a, b turn counterclockwise.
	 */
	private static double cross(double[] o, double[] a, double[] b) {
		return (a[0] - o[0]) * (b[1] - o[1]) - (a[1] - o[1]) * (b[0] - o[0]);
	}
}
