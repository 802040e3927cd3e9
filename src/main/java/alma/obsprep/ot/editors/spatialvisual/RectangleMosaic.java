package alma.obsprep.ot.editors.spatialvisual;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;

import java.util.ArrayList;
import java.util.List;

/**
 * Covers a rectangle with a mosaic of pointings: rows along the first side at the spacing, the rows
 * a hexagonal row step (spacing times sqrt(3)/2) apart, every other row shifted by half a spacing;
 * the grid is centred on the rectangle and turned by its position angle (north through east).
 * The pointings keep the kind of the rectangle's centre: offsets stay offsets.
 */
public class RectangleMosaic {

	private final SkyCoordinates centre;
	private final double lengthU;
	private final double lengthV;
	private final double positionAngleDeg;
	private final double spacing;

	/** The mosaic of a science goal's rectangle, with the beams of an antenna. */
	public RectangleMosaic(Rectangle rect, Antenna antenna) {
		// A spacing outside the model unit needs the antenna and, when there are target
		// parameters, their single frequency before getArcsec reads it below.
		UserAngle s = rect.getSpacing().deepCopy();
		if (!s.inModelUnit()) {
			s.setAntenna(antenna);
			if (rect.getTargetParameters() != null) {
				s.setObservingFrequency(rect.getTargetParameters().getSingleFrequency());
			}
		}
		centre = rect.getCentre();
		lengthU = rect.getLong().getArcsec();
		lengthV = rect.getShort().getArcsec();
		positionAngleDeg = rect.getPALong().getDegs();
		spacing = s.getArcsec();
	}

	/** The mosaic of a field source's rectangle, at the spacing of its mosaic parameters. */
	public RectangleMosaic(RectanglePattern pattern, Antenna antenna) {
		centre = pattern.getPatternCenterCoordinates();
		lengthU = pattern.getLongitudeLength().getArcsec();
		lengthV = pattern.getLatitudeLength().getArcsec();
		positionAngleDeg = pattern.getOrientation().getDegs();
		spacing = pattern.getMosaicParameters().getSpacing();
	}

	/** Whether a mosaic with more pointings than the policy allows is refused. */
	public boolean abortsByTooManyPointings() {
		return true;
	}

	public PointingPattern getPointingPattern() {
		return getPointingPattern(true);
	}

	/**
	 * @param checkLimit if true and abortsByTooManyPointings(), a mosaic with more pointings than
	 *                   the policy allows gives a pattern without pointings
	 */
	public PointingPattern getPointingPattern(boolean checkLimit) {
		PointingPattern pattern = PointingPattern.createPointingPattern();
		pattern.setIsMosaic(true);
		// A spacing of zero or less gives one pointing instead of a division by zero. The 1e-9
		// keeps an exact fit from rounding down: lengthU 60 and spacing 20 give 3 + 1 = 4
		// pointings.
		int perRow = spacing <= 0 ? 1 : (int) Math.floor(lengthU / spacing + 1e-9) + 1;
		double rowStep = spacing * Math.sqrt(3) / 2;
		// With spacing 20 the row step is about 17.32, so lengthV 30 gives floor(1.73) + 1 = 2
		// rows.
		int rows = spacing <= 0 ? 1 : (int) Math.floor(lengthV / rowStep + 1e-9) + 1;
		// The count is checked before any pointing is built. An oversized mosaic comes back as the
		// mosaic pattern with no phase centres.
		if (checkLimit && abortsByTooManyPointings() && perRow * rows > AlmaPolicies.getInstance().getMaxNumberPointings()) {
			return pattern;
		}
		double pa = Math.toRadians(positionAngleDeg);
		List<SkyCoordinates> pointings = new ArrayList<>();
		for (int j = 0; j < rows; j++) {
			// Rows are centred on the rectangle's centre: 2 rows sit at plus and minus half a row
			// step.
			double v = (j - (rows - 1) / 2.0) * rowStep;
			// Even rows move by -spacing/4 and odd rows by +spacing/4, so neighbouring rows differ
			// by half a spacing. A single row stays centred.
			double shift = rows > 1 ? ((j % 2) - 0.5) * spacing / 2 : 0;
			for (int i = 0; i < perRow; i++) {
				double u = (i - (perRow - 1) / 2.0) * spacing + shift;
				// u runs along the position angle and v across it. At angle 0, u points north and
				// v points east.
				pointings.add(offset(u * Math.sin(pa) + v * Math.cos(pa), u * Math.cos(pa) - v * Math.sin(pa)));
			}
		}
		pattern.setPhaseCenterCoordinates(pointings.toArray(new SkyCoordinates[0]));
		return pattern;
	}

	/** The centre moved east and north by the given arcsec. */
	private SkyCoordinates offset(double eastArcsec, double northArcsec) {
		SkyCoordinates p = centre.deepCopy();
		// The east step is scaled by the cosine at the moved latitude, the same latitude
		// PointingMapperModel.offset uses to map the pointing back.
		double lat = centre.getLatitude().getDegs() + northArcsec / 3600;
		// Offsets are kept flat, and the floor of 1e-6 keeps a pole from dividing by zero.
		double cos = centre.isAbsoluteCoordinates() ? Math.cos(Math.toRadians(lat)) : 1;
		double lon = centre.getLongitude().getDegs() + eastArcsec / 3600 / Math.max(cos, 1e-6);
		p.setLongitude(Longitude.createLongitude(lon, Longitude.UNIT_DEG));
		p.setLatitude(Latitude.createLatitude(lat, Latitude.UNIT_DEG));
		return p;
	}
}
