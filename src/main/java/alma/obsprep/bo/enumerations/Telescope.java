package alma.obsprep.bo.enumerations;

/**
 * What the program is set up for, by the system property "Telescope" (a configuration name such
 * as Cycle11 for the observatory, or one starting with CSV for commissioning and science
 * verification).
 */
public enum Telescope {
	ALMA, CSVALMA;

	/** The telescope the program is set up for now. */
	public static Telescope getConfigured() {
		// Read anew on each call. When unset it counts as Cycle11, thus ALMA. The prefix check
		// ignores case, so a value starting with "csv" also gives CSVALMA.
		return System.getProperty("Telescope", "Cycle11").toUpperCase().startsWith("CSV") ? CSVALMA : ALMA;
	}

	public static boolean isOTConfiguredAs(Telescope telescope) {
		return getConfigured() == telescope;
	}
}
