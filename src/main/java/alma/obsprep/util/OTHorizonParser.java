package alma.obsprep.util;

import alma.common.horizonsparser.HorizonParser;

import java.io.IOException;
import java.util.List;

/**
 * The ephemeris parser for the program: logs through a program logger and parses its ephemeris
 * text once, so that a parser kept in a cache gives the lines without parsing again.
 */
public class OTHorizonParser {

	private final HorizonParser parser;
	private List<HorizonParser.ParsedEphemerisLine> lines;

	public OTHorizonParser(OTLoggerAdapter logger, String ephemeris) {
		parser = new HorizonParser(logger, ephemeris);
	}

	/** The ephemeris lines (the same list on every call). */
	public synchronized List<HorizonParser.ParsedEphemerisLine> parseEphemeris()
			throws IOException, HorizonParser.UnableToParseEphemerisDataException {
		// A failed parse leaves lines null, so the next call tries again. List.copyOf gives an
		// unmodifiable list, so every caller can share it.
		if (lines == null) {
			lines = List.copyOf(parser.parseEphemeris());
		}
		return lines;
	}

	/** The target named in an ephemeris text, or an empty string. */
	public String getSourceName(String ephemeris) throws IOException {
		return parser.getSourceName(ephemeris);
	}
}
