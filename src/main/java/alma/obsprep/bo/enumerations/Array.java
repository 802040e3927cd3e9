package alma.obsprep.bo.enumerations;

/**
 * The arrays of the observatory: the 12-m array, the 7-m array (ACA) and the total power array.
 */
public enum Array {
	// in order of precedence: a group of scheduling blocks for several arrays belongs to the first
	ARRAY_12M("TWELVE_M"), ARRAY_7M("SEVEN_M"), ARRAY_TP("TP_ARRAY");

	/** The array requested by a scheduling block (its ObsUnitControl's arrayRequested value). */
	public final String name;

	Array(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The array of an array requested value (also of a constant name; "ACA" is the 7-m array).
	 */
	public static Array getArray(String array) {
		// Matches either the requested array value (TWELVE_M) or the constant name (ARRAY_12M).
		for (Array a : values()) {
			if (a.name.equals(array) || a.name().equals(array)) {
				return a;
			}
		}
		if ("ACA".equals(array)) {
			return ARRAY_7M;
		}
		// Null or any other unknown requested value throws, unlike an unknown detected array in
		// getArray(String, String).
		throw new IllegalArgumentException("Unknown array " + array);
	}

	/**
	 * The array of a group of scheduling blocks, adding one requested array to the array detected
	 * so far (anything unknown, such as "unknown", when none is yet): the array of higher
	 * precedence.
	 */
	public static Array getArray(String array, String detectedArray) {
		Array a = getArray(array);
		for (Array d : values()) {
			if (d.name.equals(detectedArray) || d.name().equals(detectedArray)) {
				// A lower ordinal means higher precedence: TWELVE_M requested with SEVEN_M
				// detected gives ARRAY_12M.
				return d.ordinal() < a.ordinal() ? d : a;
			}
		}
		// Nothing recognisable detected yet, so the requested array is the result.
		return a;
	}
}
