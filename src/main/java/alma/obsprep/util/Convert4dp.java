package alma.obsprep.util;

import java.util.Locale;

import alma.obsprep.guiutil.mvc.InvalidCoordException;

/**
 * Reads sexagesimal coordinates (seconds with decimals, such as four): right ascension as hours
 * ("12:30:45.5", "12 30 45.5" or "12h30m45.5s") and declination as degrees ("-30:15:20",
 * "-30d15m20s"). A component that is not a number gives a NumberFormatException; a wrong number
 * of components or a value out of range gives an InvalidCoordException.
 */
public class Convert4dp extends Convert {

	/** Right ascension in hours, minutes and seconds to degrees [0, 360). */
	public static double HHMMSSToDeg(String hms) throws InvalidCoordException {
		double hours = read(hms, false);
		// 24 hours is out of range, although Convert.degToHHMMSS accepts 360 degrees.
		if (hours < 0 || hours >= 24) {
			throw new InvalidCoordException("Right ascension out of range: " + hms);
		}
		// 12:30:45.5 is 12.512639 hours, so 187.689583 degrees.
		return hours * 15.0;
	}

	/** Declination in degrees, arcminutes and arcseconds to degrees [-90, 90]. */
	public static double DDMMSSToDeg(String dms) throws InvalidCoordException {
		double degrees = read(dms, true);
		if (degrees < -90 || degrees > 90) {
			throw new InvalidCoordException("Declination out of range: " + dms);
		}
		return degrees;
	}

	private static double read(String text, boolean signed) throws InvalidCoordException {
		if (text == null || text.isBlank()) {
			throw new InvalidCoordException("No coordinate given");
		}
		String t = text.trim().toLowerCase(Locale.ROOT);
		// The sign is taken off the whole text and applied at the end, so it negates every
		// component. -30:15:20 gives -30.255556, not -30 + 15/60 + 20/3600.
		boolean negative = t.startsWith("-");
		if (negative || t.startsWith("+")) {
			// A plus is allowed on right ascension, a minus is not.
			if (!signed && negative) {
				throw new InvalidCoordException("Negative right ascension: " + text);
			}
			t = t.substring(1).trim();
		}
		// Unit letters, colons and degree, minute and second marks all become separators, and the
		// text is lowercased first, so 12H30M45.5S and 12:30:45.5 read alike.
		String[] parts = t.replaceAll("[hdms:\u00b0'\"]", " ").trim().split("\\s+");
		// Fewer than three components are allowed: 12:30 is 12.5 hours. A bare sign leaves an
		// empty component and gives a NumberFormatException.
		if (parts.length > 3) {
			throw new InvalidCoordException("Too many components: " + text);
		}
		double value = 0;
		for (int i = 0; i < parts.length; i++) {
			double part = Double.parseDouble(parts[i]);
			// Only the first component may be 60 or more. The range of the whole value is checked
			// by the caller.
			if (part < 0 || (i > 0 && part >= 60)) {
				throw new InvalidCoordException("Component out of range: " + text);
			}
			// Component i counts 60^-i units: minutes /60, seconds /3600.
			value += part / Math.pow(60, i);
		}
		return negative ? -value : value;
	}
}
