/*
 * Checks that LoggingSetup.configureLoggers sets logger levels from system properties such as
 * "OT.level". A logger with no property gets its level cleared, and a property holding no valid
 * level name leaves the earlier level in place.
 */
package alma.obsprep.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import alma.hla.runtime.obsprep.util.Log;

import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.junit.Test;

public class LoggingSetupTest {

	@Test
	public void loggerLevelsComeFromTheirProperties() {
		LogManager m = LogManager.getLogManager();
		// reading DEFAULT_LOGGERS sets up the program's loggers
		Logger ot = m.getLogger(Log.DEFAULT_LOGGERS.get(0)), lo = m.getLogger(Log.LO);
		// SEVERE is set first so that the later null check proves configureLoggers cleared the
		// level rather than never setting it.
		lo.setLevel(Level.SEVERE);
		System.setProperty("OT.level", "FINE");
		try {
			LoggingSetup.configureLoggers(Log.DEFAULT_LOGGERS);
			assertEquals(Level.FINE, ot.getLevel());
			assertNull(lo.getLevel()); // no property: inherits from its parent
			System.setProperty("OT.level", "nonsense");
			LoggingSetup.configureLoggers(Log.DEFAULT_LOGGERS);
			assertEquals(Level.FINE, ot.getLevel());
		} finally {
			// Restoring the property and the level keeps the LogManager's global state from
			// leaking into other tests.
			System.clearProperty("OT.level");
			ot.setLevel(null);
		}
	}
}
