package alma.obsprep.util;

import java.util.logging.Logger;

/**
 * A java.util.logging logger for outside code (the ephemeris parser) that logs through one of
 * the program's loggers: its records go to that logger's handlers, at that logger's level.
 */
public class OTLoggerAdapter extends Logger {

	/**
	 * @param logger             the program's logger to log through
	 * @param name               the name of this logger (the class using it)
	 * @param resourceBundleName the messages' resource bundle, or null
	 */
	public OTLoggerAdapter(Logger logger, String name, String resourceBundleName) {
		super(name, resourceBundleName);
		// With the program's logger as parent, records also go to its handlers, and an unset level
		// is taken from it.
		setParent(logger);
	}
}
