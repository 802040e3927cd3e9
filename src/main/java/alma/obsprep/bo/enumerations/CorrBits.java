package alma.obsprep.bo.enumerations;

/**
 * The quantization of a correlator mode (bits per sample, two signals).
 */
public enum CorrBits {
	BITS_2X2, BITS_3X3, BITS_4X4;

	/**
	 * A null argument yields false.
	 */
	public static boolean is2x2(CorrBits bits) {
		return bits == BITS_2X2;
	}

	public static boolean is4x4(CorrBits bits) {
		return bits == BITS_4X4;
	}
}
