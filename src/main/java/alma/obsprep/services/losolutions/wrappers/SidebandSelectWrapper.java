package alma.obsprep.services.losolutions.wrappers;

/** The sideband of LO1 a signal lies in: below (Lower) or above (Upper) LO1, or either (Auto). */
public enum SidebandSelectWrapper {
	Lower, Upper, Auto;

	/**
	 * The sideband a double sideband baseband must use: without an image frequency the signal is
	 * put in the upper sideband, otherwise the preference decides.
	 */
	public static SidebandSelectWrapper getSidebandSelectWrapper(SidebandPreferenceWrapper preference, boolean imageIsSet) {
		if (!imageIsSet) {
			return Upper;
		}
		if (preference == SidebandPreferenceWrapper.LSB) {
			return Lower;
		}
		// With an image and no preference the result is Auto, which leaves the sideband to the
		// solver.
		return preference == SidebandPreferenceWrapper.USB ? Upper : Auto;
	}
}
