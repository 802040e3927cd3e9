package alma.obsprep.obstooluserprefs.types;

/**
 * The correlator that spectral setups of the 12m array are made for; passed on as the system
 * property "BLCorrelator".
 */
public enum BLCorrelatorType {
	/** The baseline correlator. */
	BL
}
