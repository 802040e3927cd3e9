package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.util.LoggingSetup;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Start-up services of the program.
 */
public class InitServices {

	private static boolean modelSupportClassesInitialised = false;
	/** The program's versions, from version.properties beside this class. */
	private static final Properties VERSION = new Properties();

	static {
		try (InputStream in = InitServices.class.getResourceAsStream("version.properties")) {
			// Without the file, every version reads as its default: "unknown", or "0" for the
			// patch.
			if (in != null) {
				VERSION.load(in);
			}
		} catch (IOException e) {
			// A read failure is only logged; the defaults stay and class initialisation goes on.
			Log.logger(InitServices.class).warning("Cannot read the program's version: " + e);
		}
	}

	/** The version the user sees (title, about box). */
	public static String getUserVersion() {
		return VERSION.getProperty("userVersion", "unknown");
	}

	/** The version of the observatory software release the program belongs to. */
	public static String getAlmaVersion() {
		return VERSION.getProperty("almaVersion", "unknown");
	}

	/** The patch level of the release. */
	public static String getPatchVersion() {
		return VERSION.getProperty("patchVersion", "0");
	}

	/**
	 * Prepares what the model classes rely on, once: the logging, and the observatory capabilities
	 * and policies (which also tell the correlator mode decoder the offered modes).
	 */
	public static synchronized void initModelSupportClasses() {
		// The synchronized method and the flag together make concurrent callers run the setup only
		// once.
		if (modelSupportClassesInitialised) {
			return;
		}
		LoggingSetup.configureBasicSetup();
		// Called for the side effect of making the singletons; the results are not kept.
		AlmaCapabilities.getInstance();
		AlmaPolicies.getInstance();
		// Set only after all three steps return, so a call that throws leaves the flag false and
		// the next call tries again.
		modelSupportClassesInitialised = true;
	}
}
