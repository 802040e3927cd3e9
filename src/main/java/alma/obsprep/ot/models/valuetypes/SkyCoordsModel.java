package alma.obsprep.ot.models.valuetypes;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.util.Convert4dp;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

/**
 * Model of SkyCoordinates: system, longitude and latitude. Absolute equatorial positions are shown
 * sexagesimal (RA in hours, Dec in degrees), all others in degrees; either form is read back.
 */
public class SkyCoordsModel extends Model {

	public static final FieldID FID_SYS = new FieldID("SkyCoordsModel.system");
	public static final FieldID FID_LON = new FieldID("SkyCoordsModel.longitude");
	public static final FieldID FID_LAT = new FieldID("SkyCoordsModel.latitude");
	/** The name server that resolved the source name last; published only, never edited. */
	public static final FieldID FID_RESOLVEDBY = new FieldID("SkyCoordsModel.resolvedBy");

	public SkyCoordsModel(Object document) {
		super(document);
	}

	public SkyCoordinates getSkyCoordinates() {
		// A document of any other type throws ClassCastException here; null passes through.
		return (SkyCoordinates) document;
	}

	@Override
	public void publish() {
		SkyCoordinates c = getSkyCoordinates();
		if (c == null) {
			return;
		}
		publish(FID_SYS, c.getSystem());
		publish(FID_LON, formatLongitude(c));
		publish(FID_LAT, formatLatitude(c));
	}

	private static boolean isSexagesimal(SkyCoordinates c) {
		return c.isAbsoluteCoordinates() && c.isEquatorial();
	}

	public static String formatLongitude(SkyCoordinates c) {
		double deg = c.getLongitude().getDegs();
		if (isSexagesimal(c)) {
			try {
				// Brought into [0, 360): for example, -15 becomes 345, i.e. 23h.
				return Convert4dp.degToHHMMSS(((deg % 360) + 360) % 360);
			} catch (OutOfRangeException | InvalidCoordException e) {
				// not a finite angle: shown as a number below
			}
		}
		return String.valueOf(ValueUnitPairModel.rounded(deg));
	}

	public static String formatLatitude(SkyCoordinates c) {
		double deg = c.getLatitude().getDegs();
		if (isSexagesimal(c)) {
			try {
				return Convert4dp.degToDDMMSS(deg);
			} catch (OutOfRangeException | InvalidCoordException e) {
				// out of range: shown as a number below
			}
		}
		return String.valueOf(ValueUnitPairModel.rounded(deg));
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		SkyCoordinates c = getSkyCoordinates();
		if (c == null || value == null) {
			return value;
		}
		String text = value.toString().trim();
		try {
			if (fid == FID_SYS) {
				// Both coordinates are published again below, because a conversion changes their
				// numbers.
				c.convertToSystem(text);
				if (!text.equals(c.getSystem())) {
					// offsets and horizon positions keep their numbers
					c.setSystem(text);
				}
				publish(FID_LON, formatLongitude(c));
				publish(FID_LAT, formatLatitude(c));
			} else if (fid == FID_LON) {
				// Sexagesimal longitude is read as hours only for absolute equatorial coordinates;
				// otherwise it is read as degrees.
				double deg = isSexagesimalText(text) ? (isSexagesimal(c) ? Convert4dp.HHMMSSToDeg(text) : Convert4dp.DDMMSSToDeg(text))
						: Double.parseDouble(text);
				setDegs(c.getLongitude(), deg);
				// The formatted text is returned, so the editor shows the stored value in the
				// standard form.
				return formatLongitude(c);
			} else if (fid == FID_LAT) {
				double deg = isSexagesimalText(text) ? Convert4dp.DDMMSSToDeg(text) : Double.parseDouble(text);
				// Only absolute latitudes are limited to ±90; offsets may go beyond.
				if (c.isAbsoluteCoordinates() && Math.abs(deg) > 90) {
					throw new IllegalArgumentException("Latitude out of range: " + text);
				}
				setDegs(c.getLatitude(), deg);
				return formatLatitude(c);
			}
		} catch (InvalidCoordException e) {
			// parseDouble failures are already IllegalArgumentException (NumberFormatException),
			// so every bad input leaves as that type.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return value;
	}

	/** Sexagesimal text: with colons, blanks between numbers or h/d/m/s marks. */
	private static boolean isSexagesimalText(String text) {
		// Any colon, blank or letter h, d, m or s counts; for example, "12.5" is read as decimal
		// and "12:30:00" as sexagesimal.
		return text.matches(".*[:hdms ].*");
	}

	private static void setDegs(Angle angle, double degrees) {
		String unit = angle.getUnit();
		// The angle keeps its own unit; the degrees are converted into it.
		angle.setContentAndUnit(Angle.createAngleDegs(degrees).getContentInUnits(unit), unit);
	}
}
