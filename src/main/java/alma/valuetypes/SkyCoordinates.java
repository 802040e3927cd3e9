package alma.valuetypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import alma.obsprep.util.astro.SkyPoint;
import alma.valuetypes.data.SkyCoordinatesData;

/**
 * A sky position with conversions between the celestial systems (ICRS, J2000, galactic,
 * ecliptic) by rotation of the unit vector, and between absolute positions and offsets from an
 * origin (offsets in the tangent plane of the origin). Horizon and azel positions depend on time
 * and site, so they are never converted.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SkyCoordinates extends SkyCoordinatesData {

	/** ICRS to galactic (Hipparcos). */
	private static final double[][] ICRS_TO_GALACTIC = {
			{ -0.0548755604162154, -0.8734370902348850, -0.4838350155487132 },
			{ 0.4941094278755837, -0.4448296299600112, 0.7469822444972189 },
			{ -0.8676661490190047, -0.1980763734312015, 0.4559837761750669 } };

	/** ICRS to the mean equator and equinox of J2000 (frame bias, first order). */
	private static final double[][] ICRS_TO_J2000;

	/** ICRS to the ecliptic of J2000 (obliquity 84381.448 arcsec after the frame bias). */
	private static final double[][] ICRS_TO_ECLIPTIC;

	static {
		// One milliarcsecond in radians, that is, 1/3.6e6 of a degree.
		double mas = Math.toRadians(1.0 / 3.6e6);
		double da = -14.6 * mas;
		double xi = -16.617 * mas;
		double eta = -6.8192 * mas;
		// First-order rotation for tiny angles (cos ≈ 1, sin ≈ angle), so the matrix is only close
		// to orthogonal.
		ICRS_TO_J2000 = new double[][] { { 1, da, -xi }, { -da, 1, -eta }, { xi, eta, 1 } };
		// 84381.448 arcsec / 3600 ≈ 23.4393 degrees.
		double eps = Math.toRadians(84381.448 / 3600.0);
		// Rotation about the x axis by the obliquity.
		double[][] rx = { { 1, 0, 0 }, { 0, Math.cos(eps), Math.sin(eps) }, { 0, -Math.sin(eps), Math.cos(eps) } };
		ICRS_TO_ECLIPTIC = new double[3][3];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				for (int k = 0; k < 3; k++) {
					// ICRS_TO_ECLIPTIC = rx · ICRS_TO_J2000: first the frame bias, then the tilt.
					// ICRS_TO_J2000 must be set before this loop.
					ICRS_TO_ECLIPTIC[i][j] += rx[i][k] * ICRS_TO_J2000[k][j];
				}
			}
		}
	}

	/** An absolute ICRS position at 0, 0 degrees. */
	public static SkyCoordinates createSkyCoordinates() {
		return new SkyCoordinates();
	}

	/** A position at 0, 0 degrees of the given type (TYPE_ABSOLUTE or TYPE_RELATIVE). */
	public static SkyCoordinates createSkyCoordinates(String type) {
		SkyCoordinates c = new SkyCoordinates();
		c.type = type;
		return c;
	}

	public static SkyCoordinates createAbsoluteCoordinates() {
		return createSkyCoordinates(TYPE_ABSOLUTE);
	}

	/** A zero offset (relative ICRS coordinates). */
	public static SkyCoordinates createOffsetCoordinates() {
		return createSkyCoordinates(TYPE_RELATIVE);
	}

	public static boolean isEquatorial(String system) {
		return SYSTEM_ICRS.equals(system) || SYSTEM_J2000.equals(system);
	}

	public static boolean isGalactic(String system) {
		return SYSTEM_GALACTIC.equals(system);
	}

	public static boolean isAltAz(String system) {
		return SYSTEM_HORIZON.equals(system) || SYSTEM_AZEL.equals(system);
	}

	/** True for the systems that can be converted into each other. */
	private static boolean isCelestial(String system) {
		return matrix(system) != null;
	}

	private static double[][] matrix(String system) {
		if (SYSTEM_ICRS.equals(system)) {
			// A new identity matrix on each call, so no caller can change a shared one.
			return new double[][] { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };
		} else if (SYSTEM_J2000.equals(system)) {
			return ICRS_TO_J2000;
		} else if (SYSTEM_GALACTIC.equals(system)) {
			return ICRS_TO_GALACTIC;
		} else if (SYSTEM_ECLIPTIC.equals(system)) {
			return ICRS_TO_ECLIPTIC;
		}
		// Null marks horizon, azel and unknown systems, which are never rotated.
		return null;
	}

	/** Longitude and latitude (degrees) of a position converted between two celestial systems. */
	private static double[] convert(double lonDeg, double latDeg, String from, String to) {
		double lon = Math.toRadians(lonDeg);
		double lat = Math.toRadians(latDeg);
		// Unit vector: lon 90, lat 0 gives (0, 1, 0).
		double[] v = { Math.cos(lat) * Math.cos(lon), Math.cos(lat) * Math.sin(lon), Math.sin(lat) };
		double[][] f = matrix(from);
		double[][] t = matrix(to);
		double[] icrs = new double[3];
		for (int i = 0; i < 3; i++) {
			for (int k = 0; k < 3; k++) {
				// f[k][i] is the transpose, which for a rotation is its inverse. It takes the
				// vector from 'from' back to ICRS.
				icrs[i] += f[k][i] * v[k];
			}
		}
		double[] w = new double[3];
		for (int i = 0; i < 3; i++) {
			for (int k = 0; k < 3; k++) {
				w[i] += t[i][k] * icrs[k];
			}
		}
		// atan2 keeps the quadrant. The latitude uses atan2 with hypot rather than asin, so it
		// stays accurate near the poles.
		double outLon = Math.toDegrees(Math.atan2(w[1], w[0]));
		double outLat = Math.toDegrees(Math.atan2(w[2], Math.hypot(w[0], w[1])));
		// atan2 gives (-180, 180], so longitudes are moved into [0, 360]: -10 becomes 350.
		return new double[] { outLon < 0 ? outLon + 360 : outLon, outLat };
	}

	public boolean isEquatorial() {
		return isEquatorial(system);
	}

	public boolean isGalactic() {
		return isGalactic(system);
	}

	public boolean isAbsoluteCoordinates() {
		// Any type other than TYPE_RELATIVE, including null, counts as absolute.
		return !TYPE_RELATIVE.equals(type);
	}

	/** True when longitude and latitude are both zero (the values of new coordinates). */
	public boolean isDefaultCoordinates() {
		return getLongitude().isZero() && getLatitude().isZero();
	}

	public void setCoordinates(Latitude latitude, Longitude longitude) {
		setLatitude(latitude);
		setLongitude(longitude);
	}

	/** Sets an absolute position in degrees in the given system. */
	public void setAbsoluteCoordinatesInDegInSystem(double longitudeDeg, double latitudeDeg, String system) {
		setLongitude(Longitude.createLongitude(longitudeDeg, Longitude.UNIT_DEG));
		setLatitude(Latitude.createLatitude(latitudeDeg, Latitude.UNIT_DEG));
		setSystem(system);
		// The type is set to absolute too, so a former offset becomes a position.
		setType(TYPE_ABSOLUTE);
	}

	/** Sets longitude and latitude from degrees, each keeping its unit. */
	private void setDegs(double longitudeDeg, double latitudeDeg) {
		setDegs(getLongitude(), longitudeDeg);
		setDegs(getLatitude(), latitudeDeg);
	}

	private static void setDegs(Angle angle, double degrees) {
		String unit = angle.getUnit();
		// The stored unit is kept: 0.5 degrees into an arcmin angle stores 30 arcmin.
		angle.setContentAndUnit(Angle.createAngleDegs(degrees).getContentInUnits(unit), unit);
	}

	/**
	 * Converts this position in place into another system. Offsets and positions in or to a
	 * horizon system keep their values; only absolute celestial positions are rotated.
	 */
	public void convertToSystem(String newSystem) {
		// A null or identical system leaves everything as it is.
		if (newSystem == null || newSystem.equals(system)) {
			return;
		}
		// Offsets and horizon or azel positions fall through. Their system label is not changed
		// either.
		if (isAbsoluteCoordinates() && isCelestial(system) && isCelestial(newSystem)) {
			double[] c = convert(getLongitude().getDegs(), getLatitude().getDegs(), system, newSystem);
			setDegs(c[0], c[1]);
			setSystem(newSystem);
		}
	}

	public void convertToICRS() {
		convertToSystem(SYSTEM_ICRS);
	}

	public void convertToGalactic() {
		convertToSystem(SYSTEM_GALACTIC);
	}

	/** A copy of this position in another system (see convertToSystem). */
	private SkyCoordinates getSkyCoordinatesInSystem(String newSystem) {
		// The conversion works on a copy, so this position is left unchanged.
		SkyCoordinates c = deepCopy();
		c.convertToSystem(newSystem);
		return c;
	}

	public SkyCoordinates getICRSSkyCoordinates() {
		return getSkyCoordinatesInSystem(SYSTEM_ICRS);
	}

	public SkyCoordinates getJ2000SkyCoordinates() {
		return getSkyCoordinatesInSystem(SYSTEM_J2000);
	}

	public SkyCoordinates getGalacticSkyCoordinates() {
		return getSkyCoordinatesInSystem(SYSTEM_GALACTIC);
	}

	/** The ICRS right ascension (x) and declination (y) in degrees. */
	public SkyPoint getAbsoluteSkyPointInICRSDeg() {
		// An offset or a horizon position is not converted, so its own values come back.
		SkyCoordinates icrs = getICRSSkyCoordinates();
		return new SkyPoint(icrs.getLongitude().getDegs(), icrs.getLatitude().getDegs());
	}

	/**
	 * The absolute position of this offset from origin, in the system of the offset (the origin is
	 * converted to it first) or, for offsets in a horizon system, in the system of the origin. An
	 * absolute position gives a copy of itself.
	 */
	public SkyCoordinates getAbsoluteCoordinates(SkyCoordinates origin) {
		if (isAbsoluteCoordinates()) {
			return deepCopy();
		}
		// The origin is moved into the offset's system. For a non-celestial offset system the
		// origin is used as it is, and the result takes the origin's system.
		SkyCoordinates o = isCelestial(system) ? origin.getSkyCoordinatesInSystem(system) : origin.deepCopy();
		double lon0 = Math.toRadians(o.getLongitude().getDegs());
		double lat0 = Math.toRadians(o.getLatitude().getDegs());
		// The offset's longitude and latitude are the tangent-plane coordinates xi and eta, taken
		// in radians.
		double xi = Math.toRadians(getLongitude().getDegs());
		double eta = Math.toRadians(getLatitude().getDegs());
		// Inverse gnomonic projection: xi = eta = 0 gives back lon0 and lat0.
		double d = Math.cos(lat0) - eta * Math.sin(lat0);
		double lon = Math.toDegrees(lon0 + Math.atan2(xi, d));
		double lat = Math.toDegrees(Math.atan2(Math.sin(lat0) + eta * Math.cos(lat0), Math.hypot(xi, d)));
		SkyCoordinates r = createAbsoluteCoordinates();
		// Java % keeps the sign, hence the + 360: -5 gives 355, and 365 gives 5.
		r.setAbsoluteCoordinatesInDegInSystem(((lon % 360) + 360) % 360, lat, o.getSystem());
		return r;
	}

	/**
	 * This position as an offset (arcsec, in the tangent plane) from origin, in the system of the
	 * origin. An offset gives a copy of itself.
	 */
	public SkyCoordinates getOffsetCoordinates(SkyCoordinates origin) {
		// An offset comes back as a copy, whatever origin is given.
		if (!isAbsoluteCoordinates()) {
			return deepCopy();
		}
		// The position is moved into the origin's system. For a horizon origin it is used as it
		// is.
		SkyCoordinates p = isCelestial(origin.getSystem()) ? getSkyCoordinatesInSystem(origin.getSystem()) : this;
		double lon0 = Math.toRadians(origin.getLongitude().getDegs());
		double lat0 = Math.toRadians(origin.getLatitude().getDegs());
		double lon = Math.toRadians(p.getLongitude().getDegs());
		double lat = Math.toRadians(p.getLatitude().getDegs());
		double cosDl = Math.cos(lon - lon0);
		// d is the cosine of the angle between position and origin. It reaches 0 ninety degrees
		// away, so the projection covers only the hemisphere around the origin.
		double d = Math.sin(lat) * Math.sin(lat0) + Math.cos(lat) * Math.cos(lat0) * cosDl;
		double xi = Math.cos(lat) * Math.sin(lon - lon0) / d;
		double eta = (Math.sin(lat) * Math.cos(lat0) - Math.cos(lat) * Math.sin(lat0) * cosDl) / d;
		SkyCoordinates r = createOffsetCoordinates();
		// Radians to arcsec: 1e-4 rad is about 20.6 arcsec.
		r.setLongitude(Longitude.createLongitude(Math.toDegrees(xi) * 3600, Longitude.UNIT_ARCSEC));
		r.setLatitude(Latitude.createLatitude(Math.toDegrees(eta) * 3600, Latitude.UNIT_ARCSEC));
		// The offset takes the origin's system, even when that system is not celestial.
		r.setSystem(origin.getSystem());
		return r;
	}

	@Override
	public String toString() {
		return system + " " + type + " (" + getLongitude() + ", " + getLatitude() + ")";
	}
}
