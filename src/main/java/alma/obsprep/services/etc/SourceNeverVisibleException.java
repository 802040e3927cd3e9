package alma.obsprep.services.etc;

/** Thrown when a source never rises above the elevation limit of the site. */
public class SourceNeverVisibleException extends Exception {

	/**
	 * Kept fixed so serialized instances remain compatible.
	 */
	private static final long serialVersionUID = -3125087795162316451L;

	public SourceNeverVisibleException(String message) {
		super(message);
	}
}
