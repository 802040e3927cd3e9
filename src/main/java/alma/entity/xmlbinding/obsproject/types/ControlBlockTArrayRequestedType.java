package alma.entity.xmlbinding.obsproject.types;

/** The arrays an obs unit may request; the stored value is the constant name. */
public enum ControlBlockTArrayRequestedType {
	/**
	 * Renaming a constant makes stored arrayRequested names stop matching it.
	 */
	TWELVE_M, SEVEN_M, TP_ARRAY
}
