package alma.obsprep.bo.enumerations;

/**
 * The kind of correlator mode: time division (wide, few channels) or frequency division.
 */
public enum CorrFilter {
	/**
	 * TDM: time division mode; FDM: frequency division mode.
	 */
	TDM, FDM
}
