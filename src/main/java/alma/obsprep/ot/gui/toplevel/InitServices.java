package alma.obsprep.ot.gui.toplevel;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.util.LoggingSetup;

/**
 * Start-up services of the program.
 */
public class InitServices {

	private static boolean modelSupportClassesInitialised = false;

	/**
	 * Prepares what the model classes rely on, once: the logging, and the observatory capabilities
	 * and policies (which also tell the correlator mode decoder the offered modes).
	 */
	public static synchronized void initModelSupportClasses() {
		if (modelSupportClassesInitialised) {
			return;
		}
		LoggingSetup.configureBasicSetup();
		AlmaCapabilities.getInstance();
		AlmaPolicies.getInstance();
		modelSupportClassesInitialised = true;
	}
}
