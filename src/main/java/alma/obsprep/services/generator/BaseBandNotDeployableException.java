package alma.obsprep.services.generator;

/** Thrown when the basebands of a spectral setup cannot be placed in the receiver's IF. */
public class BaseBandNotDeployableException extends Exception {

	/**
	 * Kept fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 6013316284472693551L;

	public BaseBandNotDeployableException(String message) {
		super(message);
	}
}
