package alma.hla.runtime.obsprep.util;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.LogManager;

/**
 * The program's loggers. They are java.util.logging loggers below the logger "OT" (those of the
 * local oscillator classes below "OT.LO"), so that alma.obsprep.util.LoggingSetup configures them
 * through the root handlers and the "OT.level" and "OT.LO.level" settings.
 */
public final class Log {

	/** The parent of all program loggers. */
	public static final String ROOT = "OT";
	/** The parent of the loggers of the local oscillator (LO) classes. */
	public static final String LO = ROOT + ".LO";
	/** The loggers whose levels LoggingSetup sets from the system properties "name.level". */
	public static final List<String> DEFAULT_LOGGERS = List.of(ROOT, LO);
	/** The level of debugging output. */
	public static final Level DEBUG = Level.FINE;

	/** Strong references: LogManager keeps loggers weakly, and their levels and handlers with them. */
	private static final Map<String, Logger> LOGGERS = new ConcurrentHashMap<>();

	static {
		// Made at class load and held in LOGGERS, so the levels LoggingSetup sets on "OT" and
		// "OT.LO" are kept.
		for (String name : DEFAULT_LOGGERS) {
			logger(name);
		}
	}

	private Log() {
	}

	/** The logger of a class. */
	public static Logger logger(Class<?> c) {
		// Only the simple name decides the branch. For example, alma.x.LOFoo logs as
		// "OT.LO.alma.x.LOFoo" and alma.x.Foo as "OT.alma.x.Foo".
		return logger((c.getSimpleName().startsWith("LO") ? LO : ROOT) + "." + c.getName());
	}

	/** The logger of an object's class. */
	public static Logger logger(Object o) {
		// A Class argument uses that class, so it does not log as java.lang.Class.
		return o instanceof Class<?> c ? logger(c) : logger(o.getClass());
	}

	private static Logger logger(String name) {
		// Each name is made and registered once.
		return LOGGERS.computeIfAbsent(name, n -> {
			Logger l = new Logger(n);
			LogManager manager = LogManager.getLogManager();
			// addLogger returns false when the name is taken. This logger then passes its records
			// to the registered logger's handlers.
			if (!manager.addLogger(l)) {
				// a plain logger of that name came first: log through it
				l.setParent(manager.getLogger(n));
			}
			return l;
		});
	}

	/**
	 * A java.util.logging logger with short level tests: {@code if (logger.finest()) ...}.
	 */
	public static final class Logger extends java.util.logging.Logger {

		private Logger(String name) {
			super(name, null);
		}

		/** True when FINE messages are logged. */
		public boolean fine() {
			return isLoggable(Level.FINE);
		}

		/** True when FINER messages are logged. */
		public boolean finer() {
			return isLoggable(Level.FINER);
		}

		/** True when FINEST messages are logged. */
		public boolean finest() {
			return isLoggable(Level.FINEST);
		}
	}
}
