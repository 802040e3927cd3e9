package alma.obsprep.services.losolutions.wrappers;

import java.util.Locale;

/** The sideband of LO1 the user prefers a baseband in. */
public enum SidebandPreferenceWrapper {
	NoPreference, LSB, USB;

	/** The preference of an OT sideband text: "LSB"/"lower", "USB"/"upper", anything else none. */
	public static SidebandPreferenceWrapper getOTSidebandPreference(String sideband) {
		// A null or blank text gives NoPreference. Only the first letter counts, in any case, so
		// "l", "Lsb" and "lower" are all LSB.
		String s = sideband == null ? "" : sideband.trim().toUpperCase(Locale.ROOT);
		if (s.startsWith("L")) {
			return LSB;
		}
		if (s.startsWith("U")) {
			return USB;
		}
		return NoPreference;
	}

	public boolean allows(SidebandSelectWrapper sideband) {
		// LSB allows only Lower. USB allows every select except Lower, Auto included. NoPreference
		// allows all.
		return this == NoPreference || (this == LSB) == (sideband == SidebandSelectWrapper.Lower);
	}
}
