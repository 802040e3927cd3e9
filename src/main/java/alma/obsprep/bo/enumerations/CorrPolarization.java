package alma.obsprep.bo.enumerations;

/**
 * The polarisation products a spectral setup asks for. The names are the polarisation values of
 * a spectral setup.
 */
public enum CorrPolarization {
	SINGLE_X("XX"), SINGLE_Y("YY"), DOUBLE("XX,YY"), FULL("XX,XY,YX,YY");

	/** The correlation products, as a spectral window lists them. */
	public final String polnProducts;

	CorrPolarization(String polnProducts) {
		this.polnProducts = polnProducts;
	}

	/** The polarisation of a spectral setup's polarisation value. */
	public static CorrPolarization getCorrPolarization(String polarisation) {
		// Matches the constant name (DOUBLE), not the product list (XX,YY). Any other string
		// throws, and so does null.
		return valueOf(polarisation);
	}
}
