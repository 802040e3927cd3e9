package alma.obsprep.util;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.OutOfRangeException;

/**
 * Conversions of angles to sexagesimal text and of times to and from text. Times are in UTC.
 */
public class Convert {

	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/**
	 * Milliseconds and no offset; the text is in UTC.
	 */
	private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");

	/**
	 * Protected so that Convert4dp can extend it.
	 */
	protected Convert() {
	}

	/** Right ascension in degrees [0, 360] as hours "HH:MM:SS.SSS". */
	public static String degToHHMMSS(double degrees) throws OutOfRangeException, InvalidCoordException {
		// 360 is accepted and formats as 24:00:00.000.
		check(degrees, 0, 360);
		// 15 degrees per hour: 187.5 degrees gives 12:30:00.000.
		return sexagesimal(degrees / 15.0, 3, false);
	}

	/** Declination in degrees [-90, 90] as "+DD:MM:SS.SS". */
	public static String degToDDMMSS(double degrees) throws OutOfRangeException, InvalidCoordException {
		check(degrees, -90, 90);
		return sexagesimal(degrees, 2, true);
	}

	private static void check(double degrees, double min, double max) throws OutOfRangeException, InvalidCoordException {
		// NaN and infinities fail here. NaN would pass the range test, since every comparison with
		// it is false.
		if (!Double.isFinite(degrees)) {
			throw new InvalidCoordException("Not a coordinate: " + degrees);
		}
		if (degrees < min || degrees > max) {
			throw new OutOfRangeException(degrees + " is outside [" + min + ", " + max + "]");
		}
	}

	/** Units:minutes:seconds with the given decimals of seconds, rounded without 60 seconds. */
	protected static String sexagesimal(double value, int decimals, boolean signed) {
		double scale = Math.pow(10, decimals);
		// Rounding the total in the last decimal first makes the carry reach minutes and units.
		// With 3 decimals, 59.9996 seconds gives 1 minute 00.000, not 60.000.
		long total = Math.round(Math.abs(value) * 3600 * scale);
		long units = total / (3600 * (long) scale);
		long minutes = total / (60 * (long) scale) % 60;
		double seconds = (total % (60 * (long) scale)) / scale;
		// No minus when the value rounds to zero. With 2 decimals, signed, -0.000001 gives
		// +00:00:00.00, never -00:00:00.00.
		String sign = value < 0 && total != 0 ? "-" : signed ? "+" : "";
		// The width decimals+3 holds two digits, the point and the decimals, e.g. 05.50 for 2
		// decimals. Locale.ROOT keeps the point as separator in every locale.
		return String.format(Locale.ROOT, "%s%02d:%02d:%0" + (decimals + 3) + "." + decimals + "f", sign, units, minutes,
				seconds);
	}

	/** The date and time (UTC) as "yyyy-MM-dd HH:mm:ss". */
	public static String convertToDateTime(Date date) {
		// Formatting at the UTC offset makes the text independent of the default time zone.
		return DATE_TIME.format(date.toInstant().atOffset(ZoneOffset.UTC));
	}

	/** The time in milliseconds since 1970 (UTC) as ISO 8601 "yyyy-MM-ddTHH:mm:ss.SSS". */
	public static String convertToISO(long millis) {
		return ISO.format(Instant.ofEpochMilli(millis).atOffset(ZoneOffset.UTC));
	}

	/**
	 * An ISO 8601 date and time ("2025-03-01T12:00:00", optionally with fraction and offset; UTC
	 * when without offset) as a calendar.
	 */
	public static Calendar convertToCalendar(String isoDateTime) {
		// isoDateTime must not be null.
		String text = isoDateTime.trim();
		OffsetDateTime t;
		try {
			// Text with an offset parses here. Text without one fails and is reread as a local
			// date and time at UTC. Text that neither parse accepts throws DateTimeParseException
			// from the second parse.
			t = OffsetDateTime.parse(text);
		} catch (DateTimeParseException e) {
			t = LocalDateTime.parse(text).atOffset(ZoneOffset.UTC);
		}
		Calendar c = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
		// Only milliseconds are kept; finer fractions are lost.
		c.setTimeInMillis(t.toInstant().toEpochMilli());
		return c;
	}
}
