/*
 * Stand-in for the ephemeris parser library (alma.common.horizonsparser), which no package
 * registry serves: a small working replacement that reads JPL Horizons observer tables.
 */
package alma.common.horizonsparser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses ephemeris text in the JPL Horizons observer table format: the target from the line
 * "Target body name: NAME {source: ...}", and the table lines between $$SOE and $$EOE, each with
 * a UT date and time, optional solar/lunar presence flags, the astrometric RA (h m s) and Dec
 * (d m s), and further columns that are not read.
 */
public class HorizonParser {

	/** One line of the ephemeris table. */
	public static class ParsedEphemerisLine {
		/** The time (UT) of the line. */
		public final LocalDateTime time;
		/** The right ascension, in radians. */
		public final double rightAscension;
		/** The declination, in radians. */
		public final double declination;

		public ParsedEphemerisLine(LocalDateTime time, double rightAscension, double declination) {
			this.time = time;
			this.rightAscension = rightAscension;
			this.declination = declination;
		}
	}

	/** Thrown when the text is no Horizons ephemeris. */
	public static class UnableToParseEphemerisDataException extends Exception {
		private static final long serialVersionUID = 1L;

		public UnableToParseEphemerisDataException(String message) {
			super(message);
		}
	}

	private static final Pattern TARGET = Pattern.compile("Target body name:\\s*(.*?)\\s*(\\{.*)?$");
	private static final Pattern LINE = Pattern.compile("^\\s*(\\d{4}-[A-Za-z]{3}-\\d{2} \\d{2}:\\d{2}(?::\\d{2}(?:\\.\\d+)?)?)"
			+ "\\s+(?:[^\\d\\s+-]{1,3}\\s+)?(\\d{1,2}) (\\d{1,2}) (\\d{1,2}(?:\\.\\d*)?)\\s+([+-]?)(\\d{1,2}) (\\d{1,2}) (\\d{1,2}(?:\\.\\d*)?)(?:\\s.*)?$");
	private static final DateTimeFormatter TIME = new DateTimeFormatterBuilder().parseCaseInsensitive()
			.appendPattern("yyyy-MMM-dd HH:mm").optionalStart().appendPattern(":ss")
			.optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 1, 9, true).optionalEnd().optionalEnd()
			.toFormatter(Locale.ENGLISH);

	private final Logger logger;
	private final String ephemeris;

	public HorizonParser(Logger logger, String ephemeris) {
		this.logger = logger;
		this.ephemeris = ephemeris;
	}

	/** The target's name ("Mars (499)"), or an empty string when the text names none. */
	public String getSourceName(String text) throws IOException {
		BufferedReader in = new BufferedReader(new StringReader(text));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			Matcher m = TARGET.matcher(line);
			if (m.find()) {
				return m.group(1);
			}
		}
		logger.fine("No target body name in the ephemeris");
		return "";
	}

	/** The table lines, in their order. */
	public List<ParsedEphemerisLine> parseEphemeris() throws IOException, UnableToParseEphemerisDataException {
		List<ParsedEphemerisLine> result = new ArrayList<>();
		BufferedReader in = new BufferedReader(new StringReader(ephemeris));
		boolean inTable = false;
		boolean ended = false;
		for (String line = in.readLine(); line != null && !ended; line = in.readLine()) {
			if (line.trim().equals("$$SOE")) {
				inTable = true;
			} else if (line.trim().equals("$$EOE")) {
				ended = inTable;
			} else if (inTable && !line.isBlank()) {
				result.add(parseLine(line));
			}
		}
		if (!ended) {
			throw new UnableToParseEphemerisDataException("No $$SOE ... $$EOE table in the ephemeris");
		}
		logger.fine("Parsed " + result.size() + " ephemeris lines");
		return result;
	}

	private static ParsedEphemerisLine parseLine(String line) throws UnableToParseEphemerisDataException {
		Matcher m = LINE.matcher(line);
		if (!m.matches()) {
			throw new UnableToParseEphemerisDataException("Cannot read the ephemeris line: " + line.trim());
		}
		try {
			LocalDateTime time = LocalDateTime.parse(m.group(1), TIME);
			double raHours = Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(3)) / 60.0
					+ Double.parseDouble(m.group(4)) / 3600.0;
			double decDegrees = Integer.parseInt(m.group(6)) + Integer.parseInt(m.group(7)) / 60.0
					+ Double.parseDouble(m.group(8)) / 3600.0;
			if ("-".equals(m.group(5))) {
				decDegrees = -decDegrees;
			}
			return new ParsedEphemerisLine(time, Math.toRadians(raHours * 15), Math.toRadians(decDegrees));
		} catch (RuntimeException e) {
			throw new UnableToParseEphemerisDataException("Cannot read the ephemeris line: " + line.trim());
		}
	}
}
